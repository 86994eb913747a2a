package com.valvoro.messages.tournament.service;

import unnamed.Ack;
import unnamed.Container2;
import unnamed.Record2;
import unnamed.Size;
import unnamed.Snapshot;
import unnamed.TournamentSummary;

public interface TournamentServiceMessageDecodedOperations {
	public void onAckSnapshots(Ack message, Snapshot[] snapshots);

	void onSnapshot(int tid, Long timestamp, Snapshot state, int flags, Integer flags2);

	public void onAckItems(Ack message, Container2[] items);

	public void onAckSnapshot(Ack message, Snapshot state);

	void onTournamentSummary(int tid, Long timestamp, int flags, Record2 game, TournamentSummary summary,
			Integer extraCode, Integer flags2);

	public void onAck(Ack message);

	void onConnected();

	void onDisconnected();

	void onReset();

	public void onSizes(Size[] sizeDescriptors);

	public void onAckPending(Ack message);

	void onCancelled(Ack message);

}
