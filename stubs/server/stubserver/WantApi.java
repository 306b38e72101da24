// Part of the stand-in backend: wants: boxes and goods, publishing, blowing, supporting, comments, collecting, giving up (8xxx, 12002, 12007, 12015).
package stubserver;

class WantApi implements StubServer.Api {

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		default:
			return null;
		}
	}
}
