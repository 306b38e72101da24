// Part of the stand-in backend: social lists: search (2003), follow list (2011), notification settings (2024), visitors (12004), developers and feedback (11011, 11012).
package stubserver;

class SocialApi implements StubServer.Api {

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		default:
			return null;
		}
	}
}
