/*
 * Connects the client to the game service, which this code identifies as service 2. A single
 * shared instance listens for connection, service and authentication events. Static send methods
 * encode request fields with ProtoWriter and send them over the ProtocolHandler built in
 * connectionOpened. Sending is gated by isActive, which needs both a completed login and an
 * authorization response with code 1, and waitForServiceActive allows a short wait for that.
 * Subscription requests keep one OperationHandler per listener class until the matching response
 * removes and calls it, and a closed connection drops every waiting handler. Most other responses
 * are passed straight to TableManager.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class GameServiceManager
  implements ConnectionListener, ServiceListener, SessionListener
{
  /**
   * The one instance that receives every listener callback and serves as the monitor that
   * waitForServiceActive waits on and onAuthorizationResponse notifies.
   */
  private static GameServiceManager instance = new GameServiceManager();
  /**
   * Replaced on each connectionOpened. Every send method uses it without a null check, so nothing
   * may be sent before a connection has opened once.
   */
  private static ProtocolHandler serviceConnection;
  /**
   * Null until a connection closes while a current table with tableInfo exists; it then holds that
   * table's recordId.
   */
  private static Integer playerId;
  /**
   * Counter shared by the static reconnect methods; onConnectionClosed resets it to zero.
   */
  private static int reconnectRequests = 0;

  /**
   * Maps a listener Class to the single OperationHandler waiting for that operation's response.
   * Reads and writes happen under FrameManager's lock.
   */
  private Hashtable handlers = new Hashtable();

  /**
   * Set only from the code of the last authorization response, and cleared when tables are closed.
   */
  private boolean authorized = false;
  private boolean loggedIn = false;
  /**
   * Tracks whether service 2 was reported available. It gates both the authorization request in
   * onAuthenticated and non-special handler registration.
   */
  private boolean serviceAvailable = false;

  /**
   * Cached Class objects, filled in lazily by the ternaries at each use, so that every lookup of
   * one operation uses the same hashtable key.
   */
  private static Class playerUpdateListenerClass;
  private static Class seatsListenerClass;
  private static Class placeNumberListenerClass;
  private static Class refreshListenerClass;
  private static Class playersListenerClass;

  /**
   * Must run before any connection events so that connectionOpened creates serviceConnection and
   * the auth and service flags get updated.
   */
  public static void registerWithServices()
  {
    NetworkManager.addConnectionListener(instance);
    AuthenticateManager.addAuthListener(instance);
    NetworkManager.addServiceListener(instance);
  }

  public static Integer getPlayerId()
  {
    return playerId;
  }

  public static boolean hasPendingReconnects()
  {
    // Any count of zero or less reads as no pending reconnects.
    return reconnectRequests > 0;
  }

  public static void completeReconnectRequest()
  {
    Table.logInfo("CompleteReconnectRequest: " + reconnectRequests);
    // No lower bound is applied. More completions than increases leave the count negative until
    // onConnectionClosed resets it.
    reconnectRequests -= 1;
  }

  public static void increaseReconnectRequests()
  {
    reconnectRequests += 1;
    Table.logInfo("increaseReconnectRequests: " + reconnectRequests);
  }

  // Gives an inactive service a short moment to become active before giving up.
  public static boolean waitForServiceActive()
  {
    // The check and re-check each read the two flags at the moment of the call; no lock is held
    // between them.
    boolean active = isActive();

    if (!active) {
      Table.logInfo("GameServiceManager.isServiceActive() - waiting");
      try {
        synchronized (instance) {
          // Blocks for at most 300 ms, or less if onAuthorizationResponse calls notifyAll on the
          // instance first. Any exception, including interruption, is swallowed and the flags are
          // simply read again.
          instance.wait(300);
        }
      }
      catch (Exception localException) {
      }
      // Only one re-check is made. For example, if login has finished but no authorization
      // response arrives within the 300 ms, the method returns false.
      active = isActive();
      if (!active)
        Table.logError("GameServiceManager.isServiceActive() - false!");
      else
        Table.logInfo("GameServiceManager.isServiceActive() - service became available");
    }
    return active;
  }

  /**
   * Builds the authorization request for message 1, writing each id as a repeated field 1. A null
   * array sends an empty message.
   */
  private static void sendServiceIds(int[] ids)
  {
    ProtoWriter pNewInstance = ProtoWriter.newInstance();
    if (ids != null)
      for (int i = 0; i < ids.length; i++) {
        pNewInstance.writeInt32(1, ids[i]);
      }

    serviceConnection.sendMessage(1, pNewInstance.toByteArray());
  }

  public static void sendIntPairRequest(Integer fieldNum1, Integer fieldNum2)
  {
    // The sending window is shown even when the service is not active, and then nothing is sent.
    WindowManager.createTextWindow(AppConfig.sendingLabel, null);
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (fieldNum1 != null) {
        pNewInstance.writeInt32(1, fieldNum1.intValue());
      }
      if (fieldNum2 != null) {
        pNewInstance.writeInt32(2, fieldNum2.intValue());
      }
      serviceConnection.sendMessage(45, pNewInstance.toByteArray());
    }
  }

  /**
   * Message 9. Each non-null argument becomes its own field, and each filter Target becomes a
   * repeated embedded message in field 3. Field 4 is always written as false.
   */
  public static void sendTablesListRequest(Integer startIndex, Target[] filter, Boolean sortDescending, Integer titleResId)
  {
    Table.logInfo("tablesListRequest()");
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (startIndex != null) {
        pNewInstance.writeInt32(1, startIndex.intValue());
      }
      if (filter != null) {
        for (int i = 0; i < filter.length; i++) {
          pNewInstance.writeMessage(3, filter[i].encode());
        }
      }

      pNewInstance.writeBool(4, toBoolean(false));
      if (sortDescending != null) {
        pNewInstance.writeBool(5, sortDescending.booleanValue());
      }
      if (titleResId != null) {
        pNewInstance.writeInt32(7, titleResId.intValue());
      }
      serviceConnection.sendMessage(9, pNewInstance.toByteArray());
    } else {
      // Unlike the silent send methods, an inactive service here shows the "_gamemodulestopped"
      // info dialog instead of sending.
      WindowManager.createDialog("_info", "_gamemodulestopped", null, null, null, -1, -1, -14, 0);
    }
  }

  private static Boolean toBoolean(boolean val)
  {
    return val ? Boolean.TRUE : Boolean.FALSE;
  }

  /**
   * Uses the special-connection rule in registerHandler, so it needs isActive rather than just a
   * connected socket. The request goes out only if the handler was accepted. Fields 2, 3 and 4 are
   * fixed at false, true and true.
   */
  public static void requestEventSubscription(Integer buddyListId, PlayerUpdateListener handler)
  {
    if (instance.registerHandler(playerUpdateListenerClass == null ? (playerUpdateListenerClass = PlayerUpdateListener.class) : playerUpdateListenerClass, handler, true))
    {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (buddyListId != null) {
        pNewInstance.writeInt32(1, buddyListId.intValue());
      }

      pNewInstance.writeBool(2, toBoolean(false));
      pNewInstance.writeBool(3, toBoolean(true));
      pNewInstance.writeBool(4, toBoolean(true));
      serviceConnection.sendMessage(11, pNewInstance.toByteArray());
    }
  }

  public final void onPlayerUpdated(Header header, Record record)
  {
    // Removing the handler first makes each registration receive at most one update. A response
    // with no waiting handler is ignored.
    PlayerUpdateListener handler = (PlayerUpdateListener)removeHandler(playerUpdateListenerClass == null ? (playerUpdateListenerClass = PlayerUpdateListener.class) : playerUpdateListenerClass);
    if (handler != null)
      handler.onPlayerUpdated(header, record);
  }

  /**
   * Message 8 carries an empty body.
   */
  public static void unsubscribeTablesEvents()
  {
    Table.logInfo("tablesEventsUnsubscribe()");

    if (waitForServiceActive())
      serviceConnection.sendMessage(8, ProtoWriter.newInstance().toByteArray());
  }

  /**
   * Message 6. The byte payload goes as field 2 and the optional 64-bit id as field 3.
   */
  public static void sendDataMessage(Integer tableId, byte[] data, Long dataId)
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (tableId != null) {
        pNewInstance.writeInt32(1, tableId.intValue());
      }
      if (data != null) {
        pNewInstance.writeByteArray(2, data);
      }
      if (dataId != null) {
        pNewInstance.writeInt64(3, dataId.longValue());
      }
      serviceConnection.sendMessage(6, pNewInstance.toByteArray());
    }
  }

  public static void sendTableRequest(Integer tableId)
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (tableId != null) {
        pNewInstance.writeInt32(1, tableId.intValue());
      }
      serviceConnection.sendMessage(27, pNewInstance.toByteArray());
    }
  }

  /**
   * Message 31. It mirrors sendTablesListRequest's encoding of Target arrays as repeated field 3.
   * On failure it brings the first window forward before showing the stopped dialog.
   */
  public static void sendTableSelection(Integer tableId, Target[] paramsToSet)
  {
    WindowManager.createTextWindow(AppConfig.sendingLabel, null);
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (tableId != null) {
        pNewInstance.writeInt32(1, tableId.intValue());
      }
      if (paramsToSet != null) {
        for (int i = 0; i < paramsToSet.length; i++) {
          pNewInstance.writeMessage(3, paramsToSet[i].encode());
        }
      }
      serviceConnection.sendMessage(31, pNewInstance.toByteArray());
    } else {
      WindowManager.activateWindowOne();
      WindowManager.createDialog("_info", "_gamemodulestopped", null, null, null, -1, -1, -14, 0);
    }
  }

  /**
   * This method and sendOp17 encode identically and differ only in message type, 15 versus 17.
   */
  public static void sendSeRequest15(Integer seatId, Group action)
  {
    WindowManager.createTextWindow(AppConfig.sendingLabel, null);
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (seatId != null) {
        pNewInstance.writeInt32(1, seatId.intValue());
      }
      if (action != null) {
        pNewInstance.writeMessage(2, action.encode());
      }
      serviceConnection.sendMessage(15, pNewInstance.toByteArray());
    }
  }

  public static void sendOp33(Integer tableId)
  {
    WindowManager.createTextWindow(AppConfig.sendingLabel, null);
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (tableId != null) {
        pNewInstance.writeInt32(1, tableId.intValue());
      }
      serviceConnection.sendMessage(33, pNewInstance.toByteArray());
    } else {
      WindowManager.activateWindowOne();
      WindowManager.createDialog("_info", "_gamemodulestopped", null, null, null, -1, -1, -14, 0);
    }
  }

  public static void sendOp13(Integer playerId, Group paramsToSet)
  {
    WindowManager.createTextWindow(AppConfig.sendingLabel, null);
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (playerId != null) {
        pNewInstance.writeInt32(1, playerId.intValue());
      }
      if (paramsToSet != null) {
        pNewInstance.writeMessage(2, paramsToSet.encode());
      }
      serviceConnection.sendMessage(13, pNewInstance.toByteArray());
    }
  }

  public static void sendOp17(Integer seatId, Group action)
  {
    WindowManager.createTextWindow(AppConfig.sendingLabel, null);
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (seatId != null) {
        pNewInstance.writeInt32(1, seatId.intValue());
      }
      if (action != null) {
        pNewInstance.writeMessage(2, action.encode());
      }
      serviceConnection.sendMessage(17, pNewInstance.toByteArray());
    }
  }

  /**
   * params must not be null, because its length is read without a check. The first Target named
   * "gametype" sets TableManager.selectedGameType to its target's label. For example, for [size,
   * gametype], the second entry's label is stored. The matching screen is registered and shown
   * before the request is sent, together with the current TableManager.filterVersion.
   */
  public static void startMatchingTable(Integer strategyId, Target[] params)
  {
    if (waitForServiceActive()) {
      String key = "gametype";

      Target paramsFound = null;
      for (int i = 0; i < params.length; i++) {
        if (params[i].name.equals(key)) {
          paramsFound = params[i];
          break;
        }
      }
      Target gameTypeParam = paramsFound;
      if (gameTypeParam != null) {
        TableManager.selectedGameType = gameTypeParam.target.label;
      }

      QuickGameJoin simpleScreen = new QuickGameJoin("_matchingtable");
      simpleScreen.content.setScrollingEnabled(false);
      WindowManager.registerWindow(simpleScreen, null);
      WindowManager.showWindow(simpleScreen, false, 0, true);

      serviceConnection.sendRequest(strategyId, params, new Integer(TableManager.filterVersion));
    }
  }

  /**
   * Here the sending window is created only after the service is confirmed active, so a stopped
   * service shows just the dialog.
   */
  public static void sendOp55(Integer encryptionId)
  {
    if (waitForServiceActive()) {
      WindowManager.createTextWindow(AppConfig.sendingLabel, null);
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (encryptionId != null) {
        pNewInstance.writeInt32(1, encryptionId.intValue());
      }

      serviceConnection.sendMessage(55, pNewInstance.toByteArray());
    } else {
      WindowManager.activateWindowOne();
      WindowManager.createDialog("_info", "_gamemodulestopped", null, null, null, -1, -1, -14, 0);
    }
  }

  public static void sendOp59(Integer positionEvaluator)
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (positionEvaluator != null) {
        pNewInstance.writeInt32(1, positionEvaluator.intValue());
      }

      serviceConnection.sendMessage(59, pNewInstance.toByteArray());
    }
  }

  /**
   * paramsToSet is used only as the text of the waiting window and is not sent. Only seatId and
   * action go into message 19. When mustWaitForReply is false, no window is shown at all.
   */
  public static void sendStringRequest(Integer seatId, String action, String paramsToSet, boolean mustWaitForReply, ActionListener callback)
  {
    if (mustWaitForReply) {
      WindowManager.createTextWindow(paramsToSet, callback);
    }
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (seatId != null) {
        pNewInstance.writeInt32(1, seatId.intValue());
      }
      if (action != null) {
        pNewInstance.writeString(2, action);
      }
      serviceConnection.sendMessage(19, pNewInstance.toByteArray());
    }
  }

  public static void sendOp21(Integer entityId)
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (entityId != null) {
        pNewInstance.writeInt32(1, entityId.intValue());
      }

      serviceConnection.sendMessage(21, pNewInstance.toByteArray());
    }
  }

  public static void sendOp23(Integer firstValue, Integer secondValue)
  {
    WindowManager.createTextWindow(AppConfig.sendingLabel, null);

    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (firstValue != null) {
        pNewInstance.writeInt32(1, firstValue.intValue());
      }
      if (secondValue != null) {
        pNewInstance.writeInt32(2, secondValue.intValue());
      }
      serviceConnection.sendMessage(23, pNewInstance.toByteArray());
    }
  }

  public static void sendOp49(Integer seatId, Integer tableId, Boolean forceCheckRecommended)
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (seatId != null) {
        pNewInstance.writeInt32(1, seatId.intValue());
      }
      if (tableId != null) {
        pNewInstance.writeInt32(2, tableId.intValue());
      }
      if (forceCheckRecommended != null) {
        pNewInstance.writeBool(3, forceCheckRecommended.booleanValue());
      }
      serviceConnection.sendMessage(49, pNewInstance.toByteArray());
    }
  }

  public static void sendOp25(Integer tableId)
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (tableId != null) {
        pNewInstance.writeInt32(1, tableId.intValue());
      }
      serviceConnection.sendMessage(25, pNewInstance.toByteArray());
    }
  }

  /**
   * Field 1 is always the unsigned value 1. The optional strategyId follows as field 2.
   */
  public static void sendOp29(Integer strategyId)
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      pNewInstance.writeUInt32(1, 1);
      if (strategyId != null) {
        pNewInstance.writeInt32(2, strategyId.intValue());
      }
      serviceConnection.sendMessage(29, pNewInstance.toByteArray());
    }
  }

  public static void sendOp39(String entityName, Integer encryptionKey)
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (entityName != null) {
        pNewInstance.writeString(1, entityName);
      }
      if (encryptionKey != null) {
        pNewInstance.writeInt32(2, encryptionKey.intValue());
      }
      serviceConnection.sendMessage(39, pNewInstance.toByteArray());
    }
  }

  public final void onInvitationNotice(Header header, int filterVersion, String notification)
  {
    TableManager.onInvitationNotice(header, filterVersion, notification);
  }

  /**
   * modal controls only whether the sending window appears. The message is built the same way
   * either way.
   */
  public static void sendOp53(Integer tableId, Boolean declined, String reason, boolean modal)
  {
    if (modal) {
      WindowManager.createTextWindow(AppConfig.sendingLabel, null);
    }
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (tableId != null) {
        pNewInstance.writeInt32(1, tableId.intValue());
      }
      if (declined != null) {
        pNewInstance.writeBool(2, declined.booleanValue());
      }
      if (reason != null) {
        pNewInstance.writeString(3, reason);
      }
      serviceConnection.sendMessage(53, pNewInstance.toByteArray());
    }
  }

  public static void sendOp41(String strategyId, Integer filterId)
  {
    WindowManager.createTextWindow(AppConfig.sendingLabel, null);
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (strategyId != null) {
        pNewInstance.writeString(1, strategyId);
      }
      if (filterId != null) {
        pNewInstance.writeInt32(2, filterId.intValue());
      }
      serviceConnection.sendMessage(41, pNewInstance.toByteArray());
    }
  }

  /**
   * Sends the fixed value 14, the same id sendServiceIds uses, as the only field of message 35.
   */
  public static void sendOp35()
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      Integer gameId = new Integer(14);
      pNewInstance.writeInt32(1, gameId.intValue());
      serviceConnection.sendMessage(35, pNewInstance.toByteArray());
    } else {
      WindowManager.activateWindowOne();
      WindowManager.createDialog("_info", "_gamemodulestopped", null, null, null, -1, -1, -14, 0);
    }
  }

  /**
   * Field 1 is the fixed 14, and the optional 64-bit requestId follows as field 2.
   */
  public static void sendOp37(Long requestId)
  {
    WindowManager.createTextWindow(AppConfig.sendingLabel, null);
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      Integer gameId = new Integer(14);
      pNewInstance.writeInt32(1, gameId.intValue());
      if (requestId != null) {
        pNewInstance.writeInt64(2, requestId.longValue());
      }
      serviceConnection.sendMessage(37, pNewInstance.toByteArray());
    }
  }

  /**
   * Uses the ordinary registration rule: connected and service available, not full authorization.
   * The current table's int recordId is widened to a long for field 2. Field 2 is left out when
   * there is no current table.
   */
  public static void requestSeatsSubscription(SeatsListener handler)
  {
    if (instance.registerHandler(seatsListenerClass == null ? (seatsListenerClass = SeatsListener.class) : seatsListenerClass, handler, false))
    {
      Long tableId = null;

      Table tm = TableManager.getCurrentTable();
      if (tm != null) {
        int tid = tm.tableInfo.recordId.intValue();
        tableId = new Long(tid);
      }

      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      Integer gameId = new Integer(14);
      pNewInstance.writeInt32(1, gameId.intValue());
      if (tableId != null)
        pNewInstance.writeInt64(2, tableId.longValue());
      serviceConnection.sendMessage(43, pNewInstance.toByteArray());
    }
  }

  /**
   * One-shot delivery like onPlayerUpdated. The handler is removed before it is called, and a
   * response with no handler is dropped.
   */
  public final void onSeatsUpdated(Header header, Meta[] updateInfo)
  {
    SeatsListener handler = (SeatsListener)removeHandler(seatsListenerClass == null ? (seatsListenerClass = SeatsListener.class) : seatsListenerClass);
    if (handler != null)
      handler.onSeatsUpdated(header, updateInfo);
  }

  public static void sendOp47(Integer targetId, Target target)
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (targetId != null) {
        pNewInstance.writeInt32(1, targetId.intValue());
      }
      if (target != null) {
        pNewInstance.writeMessage(2, target.encode());
      }
      serviceConnection.sendMessage(47, pNewInstance.toByteArray());
    }
  }

  public static void sendOp51(Long requestId, String paramsToSet)
  {
    if (waitForServiceActive()) {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (requestId != null) {
        pNewInstance.writeInt64(1, requestId.longValue());
      }
      if (paramsToSet != null) {
        pNewInstance.writeString(2, paramsToSet);
      }
      serviceConnection.sendMessage(51, pNewInstance.toByteArray());
    }
  }

  public final void onCreateTableResponse(Header header, Record actionData)
  {
    TableManager.onCreateTableResponse(header, actionData);
  }

  /**
   * Any code other than 1 clears authorized. The response is still forwarded to TableManager, and
   * message 69 is still sent in both cases.
   */
  public final void onAuthorizationResponse(Header header, int[] availableServices, int[] minVersions)
  {
    Table.logInfo("gameService auth response: result = " + header.code + " msg = " + header.message);

    // authorized is set before notifyAll below, so a thread woken in waitForServiceActive sees the
    // new value when it re-checks.
    if (header.code == 1)
      authorized = true;
    else {
      authorized = false;
    }
    TableManager.onAuthorization(header, availableServices, minVersions);

    ProtoWriter pNewInstance = ProtoWriter.newInstance();
    Integer gameId = new Integer(14);
    pNewInstance.writeInt32(1, gameId.intValue());
    serviceConnection.sendMessage(69, pNewInstance.toByteArray());
    // Wakes every thread waiting in waitForServiceActive, whether or not authorization succeeded.
    // Those threads then decide from the flags.
    synchronized (instance) {
      instance.notifyAll();
    }
  }

  public final void onTablesClosed(Header header)
  {
    TableManager.closeAllTables(header);
    // After this, isActive stays false and the gated sends do nothing until a new authorization
    // response with code 1 arrives.
    authorized = false;
  }

  public final void onTableError(Header header, Integer errorMessage)
  {
    TableManager.onTableError(header, errorMessage);
  }

  public final void onTableListResponse(Header header, Record[] tables, Integer page)
  {
    Table.logInfo("TableListResponse");
    TableManager.onTableListResponse(header, tables, page);
  }

  public final void onLeaveTableResponse(Header header, Integer operationId)
  {
    TableManager.onLeaveTableResponse(header, operationId);
  }

  public final void onGameLoadResponse(Header header)
  {
    TableManager.onGameLoadResponse(header);
  }

  public final void onTableParamsUpdate(Header header, Backup[] paramsUpdated)
  {
    TableManager.onTableParamsUpdate(header, paramsUpdated);
  }

  public final void onSitDownSpectatorResponse(Header header, Integer modifiedCells, Integer moveIndex, Boolean accepted)
  {
    TableManager.onSitDownSpectatorResponse(header, modifiedCells, moveIndex, accepted);
  }

  public final void onChangeSitOutResponse(Header header, Integer strategyId, Integer problemSize, Boolean introPlayed, Boolean introFinished)
  {
    TableManager.onChangeSitOutResponse(header, strategyId, problemSize, introPlayed, introFinished);
  }

  public final void onBuyinResponse(Header header, Integer buyinAmount)
  {
    TableManager.onBuyinResponse(header, buyinAmount);
  }

  public final void onEnterTableResponse(Header header, Record actionData, Backup resultData)
  {
    TableManager.onEnterTableResponse(header, actionData, resultData);
  }

  public final void onSeatsUpdate(Header header, Meta[] extraInfo, Integer serviceId)
  {
    TableManager.onSeatsUpdate(header, extraInfo, serviceId);
  }

  public final void onNoOpResponse(Header header)
  {
    TableManager.onNoOpResponse(header);
  }

  public final void onKicked(Header header, String errorMessage)
  {
    TableManager.onKicked(header, errorMessage);
  }

  /**
   * This and onDeviceProfiles and onFilterData all go to TableManager.onFilterResult. They differ
   * only in the last argument, 1, 2 or 3, which tells the kind of result.
   */
  public final void onFilterInfos(Container2[] infos, Header header)
  {
    TableManager.onFilterResult(infos, header, 2, 1);
  }

  public final void onFilterSaved(Container2[] paramsToSet, Header header, Integer isGuest)
  {
    TableManager.onFilterSaved(header, paramsToSet, isGuest);
  }

  public final void onMoveError(Header header, Integer errorMessage)
  {
    TableManager.onMoveError(errorMessage, header);
  }

  public final void onDeviceProfiles(Header header, Container2[] deviceProfiles)
  {
    TableManager.onFilterResult(deviceProfiles, header, 2, 2);
  }

  public final void onUpdateProfile(Header header, Record profileToUpdate)
  {
    TableManager.onUpdateProfile(header, profileToUpdate);
  }

  /**
   * Detaches the old protocol handler, keeps the current table's recordId as playerId, and resets
   * the reconnect count. It then drops every waiting handler. The true flag passed to
   * onOperationDropped marks these drops as caused by the closed connection, unlike the false flag
   * used when registerHandler refuses a handler.
   */
  public final void onConnectionClosed()
  {
    NetworkManager.removeMessageListener(serviceConnection);
    Table activeTable = TableManager.getCurrentTable();
    if ((activeTable != null) && (activeTable.tableInfo != null)) {
      playerId = activeTable.tableInfo.recordId;
    }
    reconnectRequests = 0;

    synchronized (FrameManager.getLock()) {
      for (Enumeration contents = handlers.keys(); contents.hasMoreElements(); ) {
        Class handlerClass = (Class)contents.nextElement();
        // Java monitors are reentrant, so taking the same lock again inside the outer block does
        // not block.
        synchronized (FrameManager.getLock()) {
          if (hasHandler(handlerClass)) {
            OperationHandler handler = (OperationHandler)handlers.remove(handlerClass);
            if (handler != null)
              handler.onOperationDropped(handlerClass, true);
          }
        }
      }
    }
  }

  /**
   * Each new connection gets a fresh ProtocolHandler, registered as the message listener for
   * service 2. Later sends go through this handler.
   */
  public final void connectionOpened()
  {
    serviceConnection = new ProtocolHandler(NetworkManager.getMultiplexer(), this);
    NetworkManager.setMessageListener(2, serviceConnection);
  }

  /**
   * The authorization request goes out here only if the service is already known to be available.
   * Otherwise onServiceAvailable sends it later. Either order of the two events ends with one of
   * them sending it.
   */
  public final void onAuthenticated()
  {
    loggedIn = true;
    if (serviceAvailable) {
      Table.logInfo("sending auth request in game service ");
      sendServiceIds(new int[] { 14 });
    } else {
      Table.logError("Game Service is not available - can't send autorization");
    }
  }

  public final void onUserNotAuthenticated(int reason)
  {
    Table.logInfo("game service: user not autentificated ");
    // Clearing loggedIn makes isActive false whatever the authorization state.
    loggedIn = false;
  }

  public final void onTableEvent(int operationId, Integer responseCode, String filterVersion, Integer strategyId, Long tableTypeMask, Record targetValue, Backup paramInfo, Change[] extraInfo, Meta packedActions, Integer isGuest, String playerInfo, int encryptionId, byte[] dataInfo, Long tableId, Target optionValue, Integer extraCode, String extraText)
  {
    TableManager.postTableEvent(operationId, responseCode, filterVersion, strategyId, tableTypeMask, targetValue, paramInfo, extraInfo, packedActions, isGuest, playerInfo, encryptionId, dataInfo, tableId, optionValue, extraCode, extraText);
  }

  public final void onTableStateResponse(Header header, Integer strategyId, Integer funcId, Boolean gameIsOver)
  {
    TableManager.onTableStateResponse(header, strategyId, funcId, gameIsOver);
  }

  public final void onQuickGameResponse(Header header, Integer tableWrapper, Target quickGameId)
  {
    TableManager.onQuickGameResponse(header, tableWrapper, quickGameId);
  }

  public final void onServiceAvailable(int service)
  {
    // Sends the authorization request without checking loggedIn, so it may go out before login has
    // completed.
    if (service == 2) {
      Table.logInfo("Game Service becomes available");
      serviceAvailable = true;
      sendServiceIds(new int[] { 14 });
    }
  }

  public final void onServiceUnavailable(int service)
  {
    if (service == 2) {
      Table.logInfo("Game Service becomes unavailable");
      serviceAvailable = false;
    }
  }

  /**
   * Sets serviceAvailable when the list contains 2 and stops logging at that entry. It never
   * clears the flag and does not send the authorization request. An empty array changes nothing.
   */
  public final void onServicesReceived(int[] availableServices)
  {
    int i = 0; for (int length = availableServices.length; i < length; i++) {
      Table.logInfo("availableServicesList - " + availableServices[i]);
      if (availableServices[i] == 2) {
        serviceAvailable = true;
        return;
      }
    }
  }

  public final void onTableUnknownResponse(Header header, Long tableId)
  {
    TableManager.onTableUnknownResponse(header, tableId);
  }

  public final void onErrorOnly(Header header)
  {
    TableManager.onErrorOnly(header);
  }

  public final void onFilterData(Header header, Container2[] data)
  {
    TableManager.onFilterResult(data, header, 2, 3);
  }

  public static void sendOp61(String paramsToSet)
  {
    // As in sendOp55, the sending window appears only when the service is active.
    if (waitForServiceActive()) {
      WindowManager.createTextWindow(AppConfig.sendingLabel, null);
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      if (paramsToSet != null) {
        pNewInstance.writeString(1, paramsToSet);
      }
      serviceConnection.sendMessage(61, pNewInstance.toByteArray());
    } else {
      WindowManager.activateWindowOne();
      WindowManager.createDialog("_info", "_gamemodulestopped", null, null, null, -1, -1, -14, 0);
    }
  }

  public static void reportError(Header header)
  {
    // Errors without a message text show nothing.
    if (header.message != null)
      WindowManager.createMessageDialog("_err", header.message, null);
  }

  /**
   * Only code 1 counts as success. An empty game list updates any open list screen and shows
   * "_playerisnotplaying" with userName filled in. A non-empty list reuses window 118 or registers
   * a new FriendGamesListScreen, then refreshes and shows it. Any other code goes to reportError.
   */
  public final void onFriendGamesResponse(Header header, Record[] games, String userName)
  {
    WindowManager.activateWindowOne();
    if (header.code == 1) {
      FriendGamesListScreen listScreen = (FriendGamesListScreen)WindowManager.getWindowById(118);
      if (games.length == 0) {
        if (listScreen != null) {
          listScreen.setGames(games);
        }
        WindowManager.createMessageDialog("_info", AppUtils.fillPlaceholders("_playerisnotplaying", new String[] { userName }), null);
      } else {
        if (listScreen == null) {
          WindowManager.registerWindow(listScreen = new FriendGamesListScreen(games, userName), null);
        }
        listScreen.refreshGames(games);
        WindowManager.showWindow(listScreen, true, WindowManager.defaultAlign, true);
      }
    } else {
      reportError(header);
    }
  }

  /**
   * Message 63 with the fixed field 14 is sent only when registerHandler accepts the handler. A
   * second call while one is waiting is dropped.
   */
  public static void registerPlaceNumberListener(PlaceNumberListener handler)
  {
    if (instance.registerHandler(placeNumberListenerClass == null ? (placeNumberListenerClass = PlaceNumberListener.class) : placeNumberListenerClass, handler, false))
    {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      Integer gameId = new Integer(14);
      pNewInstance.writeInt32(1, gameId.intValue());
      serviceConnection.sendMessage(63, pNewInstance.toByteArray());
    }
  }

  public final void onPlaceNumber(Integer placeNumber)
  {
    PlaceNumberListener handler = (PlaceNumberListener)removeHandler(placeNumberListenerClass == null ? (placeNumberListenerClass = PlaceNumberListener.class) : placeNumberListenerClass);
    if (handler != null)
      handler.onPlaceNumber(placeNumber);
  }

  public final void onRefreshDone()
  {
    // The waiting RefreshListener, if any, is removed without being called.
    removeHandler(refreshListenerClass == null ? (refreshListenerClass = RefreshListener.class) : refreshListenerClass);
  }

  /**
   * Same one-shot pattern as registerPlaceNumberListener, using message 65.
   */
  public static void requestPlayersSubscription(PlayersListener handler)
  {
    if (instance.registerHandler(playersListenerClass == null ? (playersListenerClass = PlayersListener.class) : playersListenerClass, handler, false))
    {
      ProtoWriter pNewInstance = ProtoWriter.newInstance();
      Integer gameId = new Integer(14);
      pNewInstance.writeInt32(1, gameId.intValue());
      serviceConnection.sendMessage(65, pNewInstance.toByteArray());
    }
  }

  public final void onPlayersUpdated(Meta[] players)
  {
    PlayersListener handler = (PlayersListener)removeHandler(playersListenerClass == null ? (playersListenerClass = PlayersListener.class) : playersListenerClass);
    if (handler != null)
      handler.onPlayersUpdated(players);
  }

  /**
   * Both flags must be true: loggedIn comes from the authentication callbacks, and authorized from
   * the authorization response code.
   */
  private static boolean isActive() {
    return (instance.loggedIn) && (instance.authorized);
  }

  // Keeps the handler for its operation class until the matching response arrives.
  private boolean registerHandler(Class operationHandlerClass, OperationHandler opHandler, boolean querySpecialConnection)
  {
    synchronized (FrameManager.getLock()) {
      // A handler that is not an instance of the operation class is only logged. It gets neither
      // the accepted nor the dropped callback.
      if (operationHandlerClass.isAssignableFrom(opHandler.getClass())) {
        // With querySpecialConnection, full authorization is required. Otherwise a connected
        // client with service 2 available is enough. In both cases, an existing handler for the
        // same class causes refusal. For example, a second requestSeatsSubscription before
        // onSeatsUpdated receives onOperationDropped with false, and no message is sent.
        if ((((querySpecialConnection) && (isActive())) || ((!querySpecialConnection) && (ClientConnectionManager.isConnected()) && (serviceAvailable)))
            && !hasHandler(operationHandlerClass))
        {
          handlers.put(operationHandlerClass, opHandler);
          opHandler.onOperationAccepted(operationHandlerClass);
          return true;
        }
        opHandler.onOperationDropped(operationHandlerClass, false);
      } else {
        AppShell.getLogger().logError("Operation handler is not instance of the operation class (opCl=" + operationHandlerClass + " opHandlerClass=" + opHandler.getClass());
      }
      return false;
    }
  }

  private OperationHandler removeHandler(Class operationHandlerClass)
  {
    synchronized (FrameManager.getLock()) {
      // Hashtable.remove returns null when no handler is waiting, and every caller checks for
      // that.
      OperationHandler handler = (OperationHandler)handlers.remove(operationHandlerClass);
      return handler;
    }
  }

  /**
   * Holds no lock itself. Both callers already hold FrameManager's lock.
   */
  private boolean hasHandler(Class operationHandlerClass)
  {
    return handlers.containsKey(operationHandlerClass);
  }

  /**
   * Only responses with code 1 and a non-null header are applied. Each level is passed to
   * UserProperties under its key, and an entry with a null key is published under "user".
   */
  public final void onLevelsResponse(Header header, Tag[] levels)
  {
    if ((header != null) && (header.code == 1)) {
      for (int i = 0; i < levels.length; i++) {
        String key = levels[i].key;
        if (key == null) {
          key = "user";
        }
        UserProperties.notifyListeners(key, levels[i].level);
      }
    }
  }

  private static Class loadClass(String name)
  {
    try
    {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
