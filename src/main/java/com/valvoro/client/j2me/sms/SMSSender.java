/*
 * Static SMS helpers built on the Wireless Messaging API. They check that the API class loads and
 * hand sending to a background thread. For replies they open a listening connection guarded by a
 * 30 second timeout, and report failures to the receiver on a separate thread.
 */
package com.valvoro.client.j2me.sms;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

import unnamed.SmsFailThread;
import unnamed.SmsMessageListener;
import unnamed.SmsNotifier;
import unnamed.SmsReceiver;
import unnamed.SmsSendThread;
import unnamed.SmsTimeoutTask;

public class SMSSender {

	/**
	 * Class.forName throws when the class is absent, so any Throwable means the API is
	 * unavailable.
	 */
	private static boolean checkMessagingApi() {
		try {
			String className = "javax.wireless.messaging.MessageConnection";
			if (Class.forName(className) == null) {
				return false;
			}
		} catch (Throwable t) {
			return false;
		}
		return true;
	}

	public static boolean isSmsSupported() {
		if (!checkMessagingApi()) {
			return false;
		}
		return true;
	}

	public static synchronized void sendSms(String phone, String text, SmsNotifier notifier) {
		if (!isSmsSupported()) {
			if (notifier != null) {
				SmsNotifier.showSendResult(false);
			}
		} else {
			new SmsSendThread(phone, text, notifier).start();
		}
	}

	public static void notifyFailure(SmsReceiver receiver) {
		if (receiver != null) {
			new SmsFailThread(receiver).start();
		}
	}

	public static synchronized void listenForReply(String phone, SmsReceiver receiver) {
		if (checkMessagingApi()) {
			try {
				String url = "sms://:" + phone;
				MessageConnection mc = (MessageConnection) Connector.open(url);
				if (mc != null) {
					Timer timer = new Timer();
					// The same one-element flag array, connection and receiver go to both the
					// listener and the timeout task, so the two share this state.
					boolean[] finished = new boolean[1];
					mc.setMessageListener(new SmsMessageListener(mc, finished, receiver, timer));
					long timeout = 30000;
					SmsTimeoutTask timeoutTask = new SmsTimeoutTask(finished, mc, receiver);
					timer.schedule(timeoutTask, timeout);

				} else {
					notifyFailure(receiver);
				}
			} catch (IOException e) {
				notifyFailure(receiver);
			}
		} else {
			notifyFailure(receiver);
		}
	}

}
