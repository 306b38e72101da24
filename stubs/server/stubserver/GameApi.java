// Part of the stand-in backend: PK games: requests, answers, results, records and exchange (9xxx, 2008).
package stubserver;

class GameApi implements StubServer.Api {

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		default:
			return null;
		}
	}
}
