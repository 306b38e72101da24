// Part of the stand-in backend: the wallet: balance (2004), orders (4001), transfers (4003) and exchange (4014).
package stubserver;

class WalletApi implements StubServer.Api {

	@Override
	public Object handle(StubServer s, StubServer.Request r) throws Exception {
		switch (r.code) {
		default:
			return null;
		}
	}
}
