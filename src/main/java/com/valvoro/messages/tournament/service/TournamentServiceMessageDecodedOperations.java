/*
 * Callback contract for decoded tournament-service messages. Responses to requests arrive with an
 * Ack plus their decoded payload. Unsolicited list and money events carry a tournament id, a boxed
 * timestamp and flag values. Implementations receive each message already decoded into its typed
 * objects.
 */
package com.valvoro.messages.tournament.service;

import unnamed.Ack;
import unnamed.Container2;
import unnamed.Record2;
import unnamed.Size;
import unnamed.Snapshot;
import unnamed.TournamentSummary;

public interface TournamentServiceMessageDecodedOperations {
	public void onParamsResponse(Ack message, Snapshot[] snapshots);

	void onListEvent(int tid, Long timestamp, Snapshot state, int flags, Integer flags2);

	public void onRowsResponse(Ack message, Container2[] items);

	public void onStateResponse(Ack message, Snapshot state);

	void onMoneyEvent(int tid, Long timestamp, int flags, Record2 game, TournamentSummary summary,
			Integer extraCode, Integer flags2);

	public void onDetailResponse(Ack message);

	void onMoneyOperationResponse();

	void onCreationParameterResponse();

	void onCreateResponse();

	public void onKindsResponse(Size[] sizeDescriptors);

	public void onAuthorizationResponse(Ack message);

	void onDeauthorizationResponse(Ack message);

}
