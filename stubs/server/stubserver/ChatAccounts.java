// Part of the stand-in backend: makes a user's account on the chat server (Debian's prosody) by
// in-band registration, as the real backend does when it registers a user.
package stubserver;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

class ChatAccounts {

	static void create(StubServer s, String user, String password) {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", s.chatPort, "localhost");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		XMPPConnection connection = new XMPPConnection(config);
		try {
			connection.connect();
			new AccountManager(connection).createAccount(user, password);
		} catch (Exception e) {
			// Without a chat server the rest of the backend still works; chat logins then fail.
			System.err.println("chat account " + user + ": " + e);
		} finally {
			connection.disconnect();
		}
	}
}
