/*
 * Robolectric tests of the push service, run against a live XMPP server. One checks that a
 * boot-completed broadcast starts ZenvaRelPushService. One checks that a failed registration
 * leaves the service usable, that startXMPP can be called again, and that destroying the service
 * disconnects it. One checks that a chat message from a second account becomes a notification
 * opening Cover, and that sendMsgBackServer on the bound IAdditionService reaches that account.
 * The service's private connection field is read by reflection to tell when it has logged in, and
 * each wait goes through Station.idleUntil with a condition on that state.
 */
package hk.com.zenvarel.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import hk.com.Tools.Net.NetUtil;
import hk.com.zenvarel.Cover;
import hk.com.zenvarel.Station;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** Needs the XMPP server that prosody/run starts (.ci/run does). */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

	@Test
	public void bootStartsTheService() {
		Application app = RuntimeEnvironment.getApplication();
		new MyStartupIntentReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Robolectric records started services instead of running them, so the intent the receiver
		// started is read back and its target class compared.
		assertEquals(ZenvaRelPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/**
	 * Throws NoSuchFieldException if the field is renamed; the tests treat a null result as not
	 * yet registered and logged in.
	 */
	private static XMPPConnection connectionOf(ZenvaRelPushService service) throws Exception {
		java.lang.reflect.Field field = ZenvaRelPushService.class.getDeclaredField("connection");
		field.setAccessible(true);
		return (XMPPConnection) field.get(service);
	}

	@Test
	public void failedRegistrationCanBeStartedAgainAndDestroyDisconnects() throws Exception {
		Station.start();
		// Set before create() so the service's first registration attempt fails.
		System.setProperty(NetUtil.SERVER_PROPERTY, "http://127.0.0.1:1"); // nothing answers there
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<ZenvaRelPushService> controller = Robolectric.buildService(ZenvaRelPushService.class).create();
		ZenvaRelPushService service = controller.get();
		// ShadowLog keeps android.util.Log calls, so the wait ends once the service has logged
		// this failure under its tag.
		Station.idleUntil(() -> ShadowLog.getLogsForTag("AdditionService").stream().anyMatch(log -> log.msg.equals("Registration failed")));
		// not connected: sending back is dropped, not a crash
		IAdditionService.Stub.asInterface(service.onBind(new Intent(app, ZenvaRelPushService.class))).sendMsgBackServer("early");

		// The assertion below expects this second start to register and log in.
		Station.start();
		service.startXMPP();
		XMPPConnection connection = connectionOf(service);
		assertNotNull("registered and logged in on the second start", connection);
		Station.idleUntil(connection::isAuthenticated);
		// Runs the service's onDestroy; the next line checks that it closed the same connection
		// object read above.
		controller.destroy();
		assertEquals(false, connection.isConnected());
	}

	@Test
	public void registersLogsInNotifiesEachMessageAndSendsBack() throws Exception {
		Station.start();
		Application app = RuntimeEnvironment.getApplication();
		ZenvaRelPushService service = Robolectric.buildService(ZenvaRelPushService.class).create().get();

		// the account that sends the pushes
		XMPPConnection target = new XMPPConnection(new ConnectionConfiguration("localhost", 5222, "localhost"));
		target.connect();
		target.login("pushadmin", "pushadmin-secret", "test");
		// Holds at most 4 replies; add throws IllegalStateException once full.
		BlockingQueue<Message> back = new ArrayBlockingQueue<Message>(4);
		// MessageTypeFilter only passes Message packets of type chat, so the cast in processPacket
		// always holds.
		target.addPacketListener(new PacketListener() {
			public void processPacket(org.jivesoftware.smack.packet.Packet packet) {
				back.add((Message) packet);
			}
		}, new MessageTypeFilter(Message.Type.chat));
		try {
			// the service has registered and logged in: its connection is set
			java.lang.reflect.Field field = ZenvaRelPushService.class.getDeclaredField("connection");
			field.setAccessible(true);
			// IllegalAccessException is checked and the condition can't throw it, so it is
			// rethrown as an AssertionError.
			Station.idleUntil(() -> {
				try {
					XMPPConnection connection = (XMPPConnection) field.get(service);
					return connection != null && connection.isAuthenticated();
				} catch (IllegalAccessException e) {
					throw new AssertionError(e);
				}
			});
			// Addressed to the account the service is expected to log in as; the assertions below
			// rely on it becoming a notification.
			Message push = new Message("device1@localhost", Message.Type.chat);
			push.setSubject("Market alert");
			push.setBody("The index is up 2%");
			push.setProperty("type", "message");
			target.sendPacket(push);

			NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			// Only the first notification is checked, and its title and text must equal this
			// message's subject and body.
			Station.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
			Notification notification = shadowOf(nm).getAllNotifications().get(0);
			assertEquals("Market alert", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
			assertEquals("The index is up 2%", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(Cover.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

			IAdditionService bound = IAdditionService.Stub.asInterface(service.onBind(new Intent(app, ZenvaRelPushService.class)));
			bound.add();
			bound.sendMsgBackServer("received");
			// poll gives null after 10 seconds without a reply, which assertNotNull turns into a
			// failure.
			Message reply = back.poll(10, TimeUnit.SECONDS);
			assertNotNull("no reply reached the target", reply);
			assertEquals("received", reply.getBody());
		} finally {
			// Runs even when an assertion fails, so the sending account doesn't stay connected
			// after the test.
			target.disconnect();
		}
	}
}
