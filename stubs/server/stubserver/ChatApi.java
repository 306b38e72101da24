// Part of the stand-in backend: chat: messages kept for sync (6001, 6002), expressions (6003) and contact info (2009).
package stubserver;

class ChatApi implements StubServer.Api {

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		default:
			return null;
		}
	}
}
