package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * Two users registered on the server stand-in; one of them saves a profile, finds the other by nick and herself by
 * city, and sees both in the top list, through ProfileSync's and TournamentManager's codecs.
 */
public class PlayersTest extends StandInTest {

	private class Recorder extends StandInTest.Recorder implements LifecycleListener, ProfileListener, TournamentNamesListener, TournamentResultListener {
		public void onSeatEvent(TournamentInfo p, int found) {
			add("profile " + found + " " + p.code + " " + p.name + " " + p.owner + " " + p.currency + " " + p.level + " owner " + p.isPrivate);
		}
		public void onCount(int saved) { add("saved " + saved); }
		public void onSearchResults(String[] names, MatchInfo[] found) {
			StringBuffer s = new StringBuffer("found");
			for (int i = 0; i < found.length; i++) {
				s.append(' ').append(found[i].title).append(" (").append(found[i].description).append(')');
			}
			add(s.toString());
		}
		public void onTournamentResult(Header2 header, Rating[] ratings) {
			StringBuffer s = new StringBuffer("top " + header.slot);
			for (int i = 0; i < ratings.length; i++) {
				s.append(' ').append(ratings[i].label).append(' ').append(ratings[i].score);
			}
			add(s.toString());
		}
	}

	@Before
	public void initServices() {
		// The services register before connect() so that their replies have somewhere to go.
		RegistrationManager.getInstance().init();
		ProfileSync.getInstance().init();
		TournamentManager.getInstance().init();
	}

	@Test
	public void userFindsAnotherByNickAndHerselfByCityAndSeesBothInTheTopList() throws Exception {
		Recorder client = new Recorder();
		connect(client);
		assertEquals("services", listServices(client));
		register(client, "+79001112231", "Bob");
		// Bob is only registered, while Alice registers and then logs in with the password she
		// got.
		logIn(client, "+79001112232", register(client, "+79001112232", "Alice"));
		assertEquals("login accepted", nextEvent());

		// the profile as ProfileEditForm saves it: real name, country code, city id, time zone id
		ProtoWriter profile = ProtoWriter.newInstance();
		profile.writeString(2, "Ann");
		profile.writeString(13, "RU");
		profile.writeString(18, "Europe/Moscow");
		profile.writeInt32(19, 2);
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeByteArray(1, profile.toByteArray());
		// Operation 3 saves the profile; the reply is the saved count.
		request(ProfileSync.getInstance(), ProfileListener.class, client, 3, w);
		assertEquals("saved 1", nextEvent());
		w = ProtoWriter.newInstance();
		w.writeString(1, "alice");
		// The lower-case nick still finds Alice.
		request(ProfileSync.getInstance(), LifecycleListener.class, client, 1, w);
		// Alice's own profile has owner true and carries what she saved. Bob saved nothing, so his
		// fields are null.
		assertEquals("profile 4 Alice Ann Russia Saint Petersburg GMT+3 Moscow owner true", nextEvent());
		w = ProtoWriter.newInstance();
		w.writeString(1, "bob");
		request(ProfileSync.getInstance(), LifecycleListener.class, client, 1, w);
		assertEquals("profile 4 Bob null null null null owner false", nextEvent());

		w = ProtoWriter.newInstance();
		// "BO" finds Bob regardless of letter case.
		w.writeString(1, "BO");
		w.writeInt32(8, 25);
		request(ProfileSync.getInstance(), TournamentNamesListener.class, client, 5, w);
		assertEquals("found Bob ()", nextEvent());
		w = ProtoWriter.newInstance();
		// The search is by country and city id, and finds the profile Alice saved with them.
		w.writeString(2, "RU");
		w.writeInt32(8, 25);
		w.writeInt32(9, 2);
		request(ProfileSync.getInstance(), TournamentNamesListener.class, client, 5, w);
		assertEquals("found Alice (Saint Petersburg, Russia)", nextEvent());

		w = ProtoWriter.newInstance();
		w.writeInt32(1, 14);
		w.writeUInt32(3, 1);
		request(TournamentManager.getInstance(), TournamentResultListener.class, client, 1, w);
		// Both users appear in the list, with 1000 each.
		assertEquals("top 1 Alice 1000 Bob 1000", nextEvent());
	}
}
