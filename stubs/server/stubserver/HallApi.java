// Part of the stand-in backend: the hall: the user list with posts, wishes and PK (12001), recommended users (12005) and follows (2007).
package stubserver;

class HallApi implements StubServer.Api {

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		default:
			return null;
		}
	}
}
