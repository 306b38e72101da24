// Part of the stand-in backend: the discover feed: posts, likes, replies, topics, @me, rewards and sign-in (3xxx, 12009-12013, 12016, 12017, 2006, 2012).
package stubserver;

class DynamicApi implements StubServer.Api {

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		default:
			return null;
		}
	}
}
