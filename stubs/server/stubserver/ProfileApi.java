// Part of the stand-in backend: profiles: my summary (2005), a user's page (12014), edits (2010), tags (2014, 2027), photos (2019), addresses (2025, 2026), password (2002), reports (2017).
package stubserver;

class ProfileApi implements StubServer.Api {

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		default:
			return null;
		}
	}
}
