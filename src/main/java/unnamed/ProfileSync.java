/*
 * Service created once on first use that exchanges profile, search, account and rating messages
 * with the server over a ProtoCodec. Each request registers its listener under an interface class,
 * then encodes fields with ProtoWriter and sends them with a message type number. The matching
 * reply method unregisters the operation for that class and forwards the result to the listener.
 * Requests whose replies only update UserProperties register the shared EmptyCallbacks. Activation
 * fetches account, rating and flag data, and a locale change sends the new locale.
 */
package unnamed;

public final class ProfileSync extends ActivatableService implements UserPropertyListener {

	private static ProfileSync instance;
	/**
	 * Shared do-nothing listener for requests whose replies are stored here rather than forwarded.
	 */
	private static final EmptyCallbacks emptyListener;

	private ProfileSync() {
		super(4, true);
		// Registering here is what lets locale changes reach onUserPropertyChanged.
		UserProperties.addUserPropertiesListener(this);
	}

	public static ProfileSync getInstance() {
		if (instance == null) {
			instance = new ProfileSync();
		}
		return instance;
	}

	protected final boolean isReady() {
		return true;
	}

	protected final MessageHandler createHandler() {
		return new ProtoCodec(NetworkManager.getMultiplexer(), this);
	}

	/**
	 * Sends message 1 with the user id in field 1 and, when known, the locale in field 2. Nothing
	 * is sent if registration is refused. The reply reaches this listener through onSeatEvent.
	 */
	public static void requestProfile(String userId, LifecycleListener listener) {
		if (getInstance().registerOperation(LifecycleListener.class, listener, true, false)) {
			ProtoCodec codec = (ProtoCodec) getInstance().connection;
			String lang = UserProperties.getLocale();
			ProtoWriter packet = ProtoWriter.newInstance();
			packet.writeString(1, userId);

			if (lang != null) {
				packet.writeString(2, lang);
			}

			codec.send(1, packet.toByteArray());
		}
	}

	public final void onSeatEvent(TournamentInfo profile, int i) {
		// Forwards only if a requestProfile listener is still registered.
		LifecycleListener listener = (LifecycleListener) unregisterOperation(LifecycleListener.class);
		if (listener != null) {
			listener.onSeatEvent(profile, i);
		}
	}

	/**
	 * Puts each non-null profile field under its own field number in an inner message, which goes
	 * out as field 1 of message 3. status is left out when it is 0. Each seat becomes its own
	 * field-15 submessage. The result comes back through notifyUpdateResult.
	 */
	public static void sendProfileUpdate(TournamentInfo prof, ProfileListener listener) {
		if (getInstance().registerOperationWithProgress(ProfileListener.class, listener, true)) {
			ProtoCodec codec = (ProtoCodec) getInstance().connection;
			ProtoWriter root = ProtoWriter.newInstance();
			ProtoWriter inner = ProtoWriter.newInstance();

			if (prof.code != null) {
				inner.writeString(1, prof.code);
			}
			if (prof.name != null) {
				inner.writeString(2, prof.name);
			}
			if (prof.startTime != null) {
				inner.writeInt64(4, prof.startTime.longValue());
			}
			if (prof.status != 0) {
				inner.writeUInt32(5, prof.status);
			}

			if (prof.owner != null) {
				inner.writeString(6, prof.owner);
			}
			if (prof.currency != null) {
				inner.writeString(7, prof.currency);
			}
			if (prof.region != null) {
				inner.writeString(8, prof.region);
			}
			if (prof.location != null) {
				inner.writeString(9, prof.location);
			}
			if (prof.buyIn != null) {
				inner.writeInt64(10, prof.buyIn.longValue());
			}
			if (prof.prize != null) {
				inner.writeInt64(11, prof.prize.longValue());
			}
			if (prof.isPrivate != null) {
				inner.writeBool(12, prof.isPrivate);
			}
			if (prof.passcode != null) {
				inner.writeString(13, prof.passcode);
			}
			if (prof.note != null) {
				inner.writeString(14, prof.note);
			}
			if (prof.seats != null) {
				for (int i = 0; i < prof.seats.length; i++) {
					SeatInfo seatData = prof.seats[i];
					ProtoWriter seatPacket = ProtoWriter.newInstance();

					if (seatData.rank != null) {
						seatPacket.writeInt32(1, seatData.rank);
					}
					if (seatData.seatIndex != null) {
						seatPacket.writeInt32(2, seatData.seatIndex);
					}
					if (seatData.tag != null) {
						seatPacket.writeString(3, seatData.tag);
					}
					if (seatData.count != null) {
						seatPacket.writeInt32(4, seatData.count);
					}
					inner.writeByteArray(15, seatPacket.toByteArray());
				}
			}

			if (prof.maxSeats != null) {
				inner.writeInt32(16, prof.maxSeats);
			}
			if (prof.level != null) {
				inner.writeString(17, prof.level);
			}
			if (prof.category != null) {
				inner.writeString(18, prof.category);
			}
			if (prof.minSeats != null) {
				inner.writeInt32(19, prof.minSeats);
			}
			if (prof.variant != null) {
				inner.writeString(20, prof.variant);
			}
			if (prof.version != null) {
				inner.writeInt32(21, prof.version);
			}

			root.writeByteArray(1, inner.toByteArray());
			codec.send(3, root.toByteArray());
		}
	}

	public final void notifyUpdateResult(int i) {
		ProfileListener listener = (ProfileListener) unregisterOperation(ProfileListener.class);
		if (listener != null) {
			listener.onCount(i);
		}
	}

	public static void sendSearchRequest(String searchText, String countryCode, Integer gender, int i, Integer ageFrom, Integer ageTo, boolean onlineOnly, boolean withPhoto,
			TournamentNamesListener listener) {
		if (getInstance().registerOperation(TournamentNamesListener.class, listener, true, false)) {
			ProtoCodec proto = (ProtoCodec) getInstance().connection;
			// Negative ages are clamped to 0, so ageFrom -5 is sent as 0.
			if (ageFrom != null && ageFrom.intValue() < 0) {
				ageFrom = new Integer(0);
			}
			if (ageTo != null && ageTo.intValue() < 0) {
				ageTo = new Integer(0);
			}
			// Online and photo filters are sent only when true. Page size 25 and field 11 = true
			// are always sent.
			Boolean boolOnline = onlineOnly ? Boolean.TRUE : null;

			Integer pageSize = new Integer(25);
			Boolean boolPhoto = withPhoto ? Boolean.TRUE : null;
			Boolean boolSearch = Boolean.TRUE;
			String lang = UserProperties.getLocale();
			ProtoWriter spacket = ProtoWriter.newInstance();

			if (searchText != null) {
				spacket.writeString(1, searchText);
			}
			if (countryCode != null) {
				spacket.writeString(2, countryCode);
			}

			// A value of 0 for i leaves field 4 out.
			if (i != 0) {
				spacket.writeUInt32(4, i);
			}
			if (ageFrom != null) {
				spacket.writeInt32(5, ageFrom);
			}
			if (ageTo != null) {
				spacket.writeInt32(6, ageTo);
			}
			if (boolOnline != null) {
				spacket.writeBool(7, boolOnline);
			}
			spacket.writeInt32(8, pageSize);

			if (gender != null) {
				spacket.writeInt32(9, gender);
			}
			if (boolPhoto != null) {
				spacket.writeBool(10, boolPhoto);
			}
			if (boolSearch != null) {
				spacket.writeBool(11, boolSearch);
			}
			if (lang != null) {
				spacket.writeString(12, lang);
			}
			proto.send(5, spacket.toByteArray());
		}
	}

	public final void onSearchResults(String[] names, MatchInfo[] seats) {
		TournamentNamesListener listener = (TournamentNamesListener) unregisterOperation(TournamentNamesListener.class);
		if (listener != null) {
			listener.onSearchResults(names, seats);
		}
	}

	/**
	 * Type 1 updates the JM totals and type 2 the chip totals; the blocked amount is stored only
	 * when given. Any other type is logged as an error.
	 */
	public final void onAccountChanged(int type, int amount, Integer blocked) {
		unregisterOperation(TournamentMarkerListener.class);
		switch (type) {
		case 1:
			UserProperties.setTotalJm(amount);
			if (blocked != null) {
				UserProperties.setBlockedJm(blocked);
			}
			AppShell.getLogger().logInfo("JM account changed: " + amount + " blocked: " + blocked);
			break;
		case 2:
			UserProperties.setTotalChips(amount);
			if (blocked != null) {
				UserProperties.setBlockedChips(blocked);
			}
			AppShell.getLogger().logInfo("Chips account changed: " + amount + " blocked: " + blocked);
			break;
		default:
			AppShell.getLogger().logError("Unknown account type: " + type + " stack=" + amount);
		}
	}

	/**
	 * Stores each account's VIP expiry time under its name; accounts must be non-null.
	 */
	public final void onAccountsLoaded(TimedName[] accounts) {
		unregisterOperation(TableMarkerListener.class);
		int i = 0;
		while (i < accounts.length) {
			TimedName info = accounts[i];
			UserProperties.setVipExpiredTime(info.text, info.timestamp);
			i++;
		}
	}

	public final void onNotificationsAck() {
		unregisterOperation(TournamentEventListener.class);
	}

	/**
	 * Only 'locale' changes are sent, as message 11 with the new value in field 1. The field is
	 * left out when the value is null.
	 */
	public final void onUserPropertyChanged(String name, Object value) {
		if ("locale".equals(name)) {
			String str = (String) value;
			if (getInstance().registerOperationWithProgress(TournamentEventListener.class, emptyListener, false)) {
				ProtoCodec codec = (ProtoCodec) getInstance().connection;
				ProtoWriter vector = ProtoWriter.newInstance();
				if (str != null) {
					vector.writeString(1, str);
				}
				codec.send(11, vector.toByteArray());
			}
		}
	}

	/**
	 * Only code 3 shows the not-found dialog; every other code returns without showing anything.
	 */
	public static void showProfileNotFound(int i, String userId, ActionListener callback) {
		if (i != 3) {
			return;
		}
		String message = AppUtils.fillPlaceholders("_prflnotfound", new String[] { userId });
		WindowManager.createErrorDialog(message, callback);
	}

	/**
	 * On activation sends empty messages 8, 9 and 13. Each is registered under the class that
	 * onAccountChanged, onAccountsLoaded/onItemUpdated and onItemsUpdated unregister, in that
	 * order.
	 */
	protected final void onActiveChanged(boolean active) {
		if (active) {
			if (getInstance().registerOperationWithProgress(TournamentMarkerListener.class, emptyListener, false)) {
				ProtoCodec codec = (ProtoCodec) getInstance().connection;
				codec.send(8, ProtoWriter.newInstance().toByteArray());
			}
			if (getInstance().registerOperationWithProgress(TableMarkerListener.class, emptyListener, false)) {
				ProtoCodec codec = (ProtoCodec) getInstance().connection;
				codec.send(9, ProtoWriter.newInstance().toByteArray());
			}
			if (getInstance().registerOperationWithProgress(TournamentFlagListener.class, emptyListener, false)) {
				ProtoCodec codec = (ProtoCodec) getInstance().connection;
				codec.send(13, ProtoWriter.newInstance().toByteArray());
			}
			// The country request is issued on every activation, whatever happened with the three
			// registrations above.
			BannerEventProxy.requestCountry(BannerEventProxy.defaultHandler);
		}
	}

	/**
	 * Stores each seat under its rank; every rank must be non-null.
	 */
	public final void onItemsUpdated(SeatInfo[] seats) {
		unregisterOperation(TournamentFlagListener.class);
		int i = 0;
		while (i < seats.length) {
			SeatInfo seat = seats[i];
			UserProperties.setRating2(seat.rank.intValue(), seat);
			i++;
		}
	}

	public final void onItemUpdated(SeatInfo seat) {
		unregisterOperation(TableMarkerListener.class);
		UserProperties.setRating2(seat.rank.intValue(), seat);
	}

	/**
	 * Sends message 16 with the name in field 1 when present. The reply reaches the listener
	 * through onNotification.
	 */
	public static void sendNotificationRequest(String name, TournamentSeatListener listener) {
		if (getInstance().registerOperationWithProgress(TournamentSeatListener.class, listener, true)) {
			ProtoCodec codec = (ProtoCodec) getInstance().connection;
			ProtoWriter packet = ProtoWriter.newInstance();
			if (name != null) {
				packet.writeString(1, name);
			}
			codec.send(16, packet.toByteArray());
		}
	}

	public final void onNotification(int i, TournamentInfo profile, String name, Integer uid) {
		TournamentSeatListener listener = (TournamentSeatListener) unregisterOperation(TournamentSeatListener.class);
		if (listener != null) {
			listener.onSeat(i, profile, name, uid);
		}
	}

	static {
		emptyListener = new EmptyCallbacks();
	}

}
