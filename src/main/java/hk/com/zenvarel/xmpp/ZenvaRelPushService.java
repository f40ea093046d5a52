package hk.com.zenvarel.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import hk.com.Tools.Net.NetUtil;
import hk.com.Tools.encrypt.AesEcbEncrypt;
import hk.com.Tools.encrypt.ExcryptException;
import hk.com.zenvarel.Cover;
import hk.com.zenvarel.R;
import hk.com.zenvarel.share.ResourceTaker;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ZenvaRelPushService extends Service {
	private static final boolean ENABLE = true;
	private static final boolean ISDEBUG = false;

	private static final String TAG = "AdditionService";
	private Service _self = null;
	protected Handler _Handler = new Handler();
	private int notiId = 0;

	@Override
	public void onCreate() {
		// The service is being created
		super.onCreate();
		_self = this;
		rt = ResourceTaker.getInstance(this);
		Thread thread = new Thread() {
			@Override
			public void run() {
				startXMPP();
			}
		};
		thread.start();
	}

	@Override
	public void onDestroy() {
		// The service is no longer used and is being destroyed
		super.onDestroy();
		if (connection != null) connection.disconnect();
		Log.d(TAG, "onDestroy()");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IAdditionService.Stub() {
			public boolean add() {
				new Thread() {
					@Override
					public void run() {
						startConnectToXMPPServer();
					}
				}.start();

				return true;
			}

			@Override
			public void sendMsgBackServer(String strMessage)
					throws RemoteException {
				if (connection == null) {
					Log.w(TAG, "Not connected, message not sent back to server");
					return;
				}
				Chat chat = connection.getChatManager().createChat(
						xmppServerTargetAC + "@" + xmppServerHost, new MessageListener() {
							public void processMessage(Chat chat, Message msg) {
							}
						});

				// And to send messages in that ongoing conversation, use:
				Message newMessage = new Message(xmppServerTargetAC + "@"
						+ xmppServerHost);
				newMessage.setSubject("");
				newMessage.setBody(strMessage);
				newMessage.setProperty("type", "message");
				try {
					chat.sendMessage(newMessage);
				} catch (XMPPException e) {
					Log.w(TAG, "Error while sending message back to server");
				}

			}
		};
	}

	private XMPPConnection connection;
	private Roster roster;

	protected String xmppServerHost;
	protected String xmppServerUsername;
	protected String xmppServerPassword;
	protected String xmppServerTargetAC;

	protected String xmppServerPort = "5222";
	protected String xmppServerService = "";

	private ResourceTaker rt;
	private String splitMarker = "$$";
	private String status = "stop";
	private boolean bnStarted = false;
	private boolean bnStarting = false;

	public void startXMPP() {
		if (!this.bnStarted && !this.bnStarting) {
			try {
				this.bnStarting = true;
				String strIMEI = rt.getDeviceId();
				if (strIMEI == null)
					strIMEI = "00000000";
				String strPackageName = "hk.com.zenvarel";

				int intToken = strPackageName.hashCode();

				String strToken = Integer.toString(intToken) + "-" + strIMEI;
				String strFixKey = "FIXED_KEY_PLACEHOLDER";

				// checksum sent with the registration request
				String strMD5Str = strIMEI + strFixKey + strToken;

				java.security.MessageDigest md = java.security.MessageDigest
						.getInstance("MD5");
				md.update(strMD5Str.getBytes());
				StringBuilder sb = new StringBuilder();
				for (byte b : md.digest()) {
					sb.append(String.format("%02X", b));
				}
				String md5 = sb.toString();

				URL notificationURL = new URL(
						"https://push.example/java/notification/regnotification.api?token="
								+ strToken
								+ "&cs="
								+ URLEncoder.encode(md5)
								+ "&"
								+ rt.getCommonParameter()
								+ "&ver="
								+ URLEncoder.encode(rt
										.getApplicationVersion()));

				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputStream ins = NetUtil.getResultInputStream(notificationURL
						.toString(), 30000, null, null);

				Document doc;
				try {
					doc = db.parse(ins);
				} finally {
					ins.close();
				}
				doc.getDocumentElement().normalize();

				NodeList nodeListInfo = doc.getElementsByTagName("operation");

				Node nodeInfo = nodeListInfo.item(0);

				Element fstElmntInfo = (Element) nodeInfo;
				NodeList serverList = fstElmntInfo
						.getElementsByTagName("server");
				Element elementServer = (Element) serverList.item(0);
				serverList = elementServer.getChildNodes();
				xmppServerHost = serverList.item(0).getNodeValue();

				NodeList portList = fstElmntInfo
						.getElementsByTagName("port");
				if (portList.getLength() > 0) {
					Element elementPort = (Element) portList.item(0);
					portList = elementPort.getChildNodes();
					if (portList.getLength() > 0) {
						xmppServerPort = portList.item(0).getNodeValue();
					}
				}

				NodeList acList = fstElmntInfo
						.getElementsByTagName("ac");
				Element elementAC = (Element) acList.item(0);
				acList = elementAC.getChildNodes();
				xmppServerUsername = acList.item(0).getNodeValue();

				NodeList pwdList = fstElmntInfo
						.getElementsByTagName("pwd");
				Element elementPWD = (Element) pwdList.item(0);
				pwdList = elementPWD.getChildNodes();
				xmppServerPassword = pwdList.item(0).getNodeValue();

				NodeList targetacList = fstElmntInfo
						.getElementsByTagName("targetac");
				Element elementTargetAC = (Element) targetacList
						.item(0);
				targetacList = elementTargetAC.getChildNodes();
				xmppServerTargetAC = targetacList.item(0).getNodeValue();

				AesEcbEncrypt encrypt = new AesEcbEncrypt();
				encrypt.setKey("AES_KEY_16_BYTES".getBytes());
				try {
					xmppServerPassword = encrypt
							.decrypt(xmppServerPassword);
				} catch (ExcryptException e1) {
				}
				startConnectToXMPPServer();
				bnStarted = true;
				this.bnStarting = false;
			} catch (Exception exception) {
				Log.w(TAG, "Registration failed", exception);
				this.bnStarting = false;
			}
		}
	}

	public void setConnection(XMPPConnection connections)
			throws XMPPException {
		this.connection = connections;
		if (this.connection != null) {
			Thread thread = new Thread(new Runnable() {
				public void run() {
					PacketFilter filter = new MessageTypeFilter(
							Message.Type.chat);
					connection.addPacketListener(new PacketListener() {
						public void processPacket(Packet packet) {
							Message message = (Message) packet;

							if (message.getBody() != null) {
								if (message.getProperty("type") != null
										&& message.getProperty("type").equals("message")) {
									String msgTitle = message.getSubject();
									String msgBody = message.getBody();
									String fromName = StringUtils
											.parseBareAddress(message.getFrom());
									Log.i("XMPPClient", "Got text ["
											+ message.getBody() + "] from ["
											+ fromName + "]");
									showNotification(msgTitle, msgBody);
								} else {
									String msgTitle = message.getSubject();
									String msgBody = message.getBody();
									String fromName = StringUtils
											.parseBareAddress(message.getFrom());
									Log.i("XMPPClient", "Got text ["
											+ message.getBody() + "] from ["
											+ fromName + "]");
									showNotification(msgTitle, msgBody);
								}
								notiId++;
							}
						}
					}, filter);

					try {
						roster = connection.getRoster();
						roster
								.createEntry(
										xmppServerTargetAC + "@"
												+ xmppServerHost,
										"creditgain", null);
					} catch (XMPPException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}

	}

	public void startConnectToXMPPServer() {
		if (ENABLE && this.connection == null) {
			ConnectionConfiguration connConfig = new ConnectionConfiguration(
					xmppServerHost, Integer.parseInt(xmppServerPort),
					xmppServerService);

			XMPPConnection connection = new XMPPConnection(connConfig);
			try {
				connection.connect();
			} catch (XMPPException ex) {
				try {
					setConnection(null);
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
				return;
			}
			try {
				connection.login(xmppServerUsername, xmppServerPassword);

				// Set the status to available
				Presence presence = new Presence(Presence.Type.available);

				connection.sendPacket(presence);
				setConnection(connection);

			} catch (XMPPException e) {
				try {
					setConnection(null);
				} catch (XMPPException e1) {
					e1.printStackTrace();
				}
			} catch (IllegalStateException ise) {
				ise.printStackTrace();
			}
		} // end if
	}

	private void showNotification(final String title, final String msg) {
		_Handler.post(new Runnable() {
			public void run() {
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNM = (NotificationManager) getSystemService(ns);

				int icon = R.drawable.icon;
				CharSequence tickerText = getString(R.string.app_name);
				long when = System.currentTimeMillis();

				Notification notification = new Notification(icon, tickerText,
						when);
				Intent notificationIntent = new Intent(_self, Cover.class);
				PendingIntent contentIntent = PendingIntent.getActivity(_self,
						0, notificationIntent, 0);
				notification = Notification.Builder.recoverBuilder(_self, notification).setContentTitle(title).setContentText(msg).setContentIntent(contentIntent).build();
				mNM.notify(notiId, notification);
				notiId++;
			}
		});

	}
}
