/*
 * Keeps a WebSocket link to a debug server and answers its commands with JSON replies that
 * describe this device and the ad cache. connect picks a host and opens the socket on a
 * single-thread executor. onConnected stores the socket, registers the message and pong listeners,
 * and queues a login message. Every outgoing message is queued on that same executor and first
 * calls isConnected, which blocks on the shared lock while a connection attempt is pending.
 * onMessage parses incoming text and hands each command to one reply builder, which tags its reply
 * with the device id, the command and replyTo.
 */
package com.elderix.sdk.debug;

import android.content.Context;
import android.util.SparseArray;

import com.elderix.sdk.config.AppConfig;
import com.elderix.sdk.config.SdkSettings;
import com.elderix.sdk.cache.DatabaseHelper.AdUnitStatRow;
import com.elderix.sdk.cache.DatabaseHelper.CampaignRow;
import com.elderix.sdk.cache.DatabaseHelper.FreqCapRow;
import com.elderix.sdk.campaign.ResultData;
import com.elderix.sdk.util.CdnConfig;
import com.elderix.sdk.device.DeviceInfo;
import com.elderix.sdk.util.DeviceUtils;
import com.elderix.sdk.util.Logger;
import com.elderix.sdk.util.RedirectResolver;
import com.elderix.sdk.model.AdModel;
import com.elderix.sdk.model.RequestHistory;
import com.elderix.sdk.store.ConnectionState;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class DebugClient implements DebugEventSink, WebSocket.MessageListener, WebSocket.PongListener, WebSocket.ConnectListener
{
	/**
	 * True from the moment a WebSocket is constructed until onConnected runs; it is guarded by
	 * lock and waited on by isConnected.
	 */
	private boolean connecting = false;
	/**
	 * Set only by onConnected on success and cleared by disconnect; null means there is no usable
	 * link.
	 */
	private WebSocket socket = null;
	/**
	 * A single thread, so queued messages are built and sent in submission order.
	 */
	private ExecutorService executor = null;
	private Context context = null;
	private ConnectionState config = null;
	private ResultData adStore = null;
	private String deviceId = null;
	/**
	 * Kept across calls to connect, so a later call with no host source reuses the earlier value.
	 */
	private String host = null;

	/**
	 * Guards connecting and is the monitor for the wait and notifyAll between isConnected and
	 * onConnected.
	 */
	private Object lock = null;

	public DebugClient(Context context, ConnectionState config, ResultData adStore)
	{
		this.context = context;
		this.config = config;
		this.adStore = adStore;
		// The device id is read once here and stamped on every outgoing message.
		this.deviceId = CdnConfig.getInstance(context).getDeviceId();
		this.lock = new Object();
		this.executor = Executors.newSingleThreadExecutor();
	}

	public void connect()
	{
		String debugHost = this.config.getDebugHost();
		SdkSettings sdkSettings = this.config.getSettings();
		// An explicit debug host wins over the host in the SDK settings. If neither is set, host
		// keeps any earlier value; on a first call it stays null and nothing is queued.
		if(debugHost != null)
		{
			this.host = debugHost;
		}
		else if(sdkSettings != null && sdkSettings.getHost() != null)
		{
			this.host = sdkSettings.getHost();
		}

		if(this.host != null)
		{
			this.executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					// Skips a new attempt when a socket already exists. isConnected also waits out
					// an attempt that is still pending.
					if(DebugClient.this.isConnected() == false)
					{
						synchronized(DebugClient.this.lock)
						{
							// Set before the socket is built, so tasks queued after this one block
							// in isConnected until onConnected clears it.
							DebugClient.this.connecting = true;
							if(AppConfig.debugEnabled)
							{
								Logger.log(String.format("Connecting to debug server [%s][protocol = %s]", DebugClient.this.host, "intowow"));
							}
							// The socket is not stored here; onConnected receives it and assigns
							// the field.
							new WebSocket(DebugClient.this.host, "intowow", DebugClient.this);
						}
					}
				}
			});
		}
	}

	public void disconnect()
	{
		if(this.socket != null)
		{
			// Leaves connecting untouched; a later connect starts a fresh attempt because socket
			// is null again.
			this.socket.close();
			this.socket = null;
		}
	}

	@Override
	public void onConnected(Exception e, WebSocket socket)
	{
		synchronized(this.lock)
		{
			// Cleared on both success and failure, so waiting senders are released either way.
			this.connecting = false;
			if(e != null)
			{
				Logger.logError(e);
				// After a failure, the woken waiters see a null socket and skip their send.
				this.lock.notifyAll();
			}
			else
			{
				if(AppConfig.debugEnabled)
				{
					Logger.log("Debug server connected");
				}

				// Assigned before notifyAll, so the woken waiters see the link as connected.
				this.socket = socket;
				this.socket.setPongListener(this);
				this.socket.setMessageListener(this);
				this.lock.notifyAll();
				// Only queues the login task, which runs on the executor after any tasks already
				// waiting.
				this.sendLoginInfo();
			}
		}

	}

	private boolean isConnected()
	{
		try
		{
			// waits for a pending connection attempt to finish first
			synchronized(this.lock)
			{
				// Waits once: a thread woken by notifyAll returns the socket state as it stands at
				// that moment.
				if(this.connecting)
				{
					this.lock.wait();
				}
			}
			// Read outside the lock; true means a socket was stored and has not since been cleared
			// by disconnect.
			return this.socket != null;
		}
		catch(Exception e)
		{

		}

		// Reached only when the wait is interrupted or another exception occurs, and is treated as
		// not connected.
		return false;
	}

	private void sendLoginInfo()
	{
		this.executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if(DebugClient.this.isConnected())
				{
					try
					{
						// prepare
						CdnConfig cdnConfig = CdnConfig.getInstance(DebugClient.this.context);

						// prepare result
						JSONObject obj = new JSONObject();
						obj.put("device_id", DebugClient.this.deviceId);
						obj.put("type", "login");
						obj.put("ot", 0);
						obj.put("level", DeviceInfo.getLevel());
						obj.put("dpi", DeviceInfo.getDpi());
						obj.put("geo_id", DebugClient.this.config.getGeoId());
						obj.put("geo_group_id", DebugClient.this.config.getGeoGroupId());
						obj.put("screen_width", DeviceInfo.getScreenWidth());
						obj.put("screen_height", DeviceInfo.getScreenHeight());
						obj.put("cr", DeviceUtils.getCarrier(DebugClient.this.context));
						obj.put("dm", DeviceUtils.getModel());
						obj.put("mf", DeviceUtils.getManufacturer());
						obj.put("max_storage", cdnConfig.getMaxStorage());
						// The asset and creative sizes are recomputed from the config and cache
						// directories each time a login is sent.
						obj.put("asset_storage", CdnConfig.calculateSize(CdnConfig.getInstance(DebugClient.this.context).getConfigDir()));
						obj.put("creative_storage", CdnConfig.calculateSize(CdnConfig.getInstance(DebugClient.this.context).getCacheDir()));

						// Any failure while building or sending drops the login; it is logged only
						// in debug mode.
						DebugClient.this.socket.send(obj.toString());
					}
					catch(Exception e)
					{
						if(AppConfig.debugEnabled)
						{
							Logger.logError(e);
						}
					}
				}
			}
		});
	}

	public void sendTrace(final String message)
	{
		this.executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if(DebugClient.this.isConnected())
				{
					try
					{
						// prepare result
						JSONObject obj = new JSONObject();
						obj.put("device_id", DebugClient.this.deviceId);
						obj.put("type", "trace");
						obj.put("message", message);
						// The timestamp is taken when the task runs, not when sendTrace was
						// called, so a wait in isConnected delays it.
						obj.put("time", System.currentTimeMillis());

						DebugClient.this.socket.send(obj.toString());
					}
					catch(Exception e)
					{
						if(AppConfig.debugEnabled)
						{
							Logger.logError(e);
						}
					}
				}
			}
		});
	}

	@Override
	public void sendEvent(final JSONObject event)
	{
		this.executor.execute(new Runnable()
		{
			String payload = null; // if payload init error, we will not call send

			{
				// Runs in the instance initializer, so the event is serialized on the caller's
				// thread when the task is submitted. Later changes to the event object do not
				// alter what is sent.
				try
				{
					// prepare result
					JSONObject obj = new JSONObject();
					obj.put("device_id", DebugClient.this.deviceId);
					obj.put("type", "event");
					obj.put("message", event.toString());
					obj.put("time", System.currentTimeMillis());

					this.payload = obj.toString();
				}
				catch(Exception e)
				{
					if(AppConfig.debugEnabled)
					{
						Logger.logError(e);
					}
				}
			}

			@Override
			public void run()
			{
				// A null payload means building failed, so nothing is sent even when connected.
				if(DebugClient.this.isConnected() && this.payload != null)
				{
					try
					{
						DebugClient.this.socket.send(this.payload);
					}
					catch(Exception e)
					{
						if(AppConfig.debugEnabled)
						{
							Logger.logError(e);
						}
					}
				}
			}
		});
	}

	private void sendDatabaseDump(final String command, final String replyTo)
	{
		this.executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if(DebugClient.this.isConnected())
				{
					try
					{
						// prepare result
						JSONObject obj = new JSONObject();
						// Replies to commands carry uid rather than the device_id key used by
						// login, trace and event messages.
						obj.put("uid", DebugClient.this.deviceId);
						obj.put("type", "client-reply");
						obj.put("command", command);
						obj.put("replyTo", replyTo);

						JSONObject messageObj = new JSONObject();

						JSONArray respObj = new JSONArray();
						SparseArray<String> responses = DebugClient.this.adStore.getCache().getResponses();
						// Each entry pairs the response id with its parsed JSON and campaign id.
						// An entry that fails to parse or convert is logged and left out, so resps
						// can be shorter than the cache.
						for(int i = 0; i<responses.size(); i++)
						{
							JSONObject objItem = new JSONObject();
							objItem.put("resp_id", responses.keyAt(i));
							try
							{
								JSONObject resp = new JSONObject(responses.valueAt(i));
								AdModel adModel = AdModel.fromJson(resp);
								adModel.setResponseId(responses.keyAt(i));

								objItem.put("resp", resp);
								objItem.put("campaign_id", adModel.getId());
								respObj.put(objItem);
							}
							catch(Exception e)
							{
								Logger.logError(e);
							}
						}
						messageObj.put("resps", respObj);

						// Stats, campaign states and frequency caps are copied field for field,
						// one JSON object per row.
						JSONArray statObj = new JSONArray();
						List<AdUnitStatRow> statRows = DebugClient.this.adStore.getCache().getAdUnitStats();
						for(AdUnitStatRow statRow : statRows)
						{
							JSONObject objItem = new JSONObject();
							objItem.put("unit_id", statRow.id);
							objItem.put("date", statRow.date);
							objItem.put("request", statRow.request);
							objItem.put("response", statRow.response);

							statObj.put(objItem);
						}
						messageObj.put("unitStats", statObj);

						JSONArray stateObj = new JSONArray();
						List<CampaignRow> stateRows = DebugClient.this.adStore.getCache().getCampaigns();
						for(CampaignRow stateRow : stateRows)
						{
							JSONObject objItem = new JSONObject();
							objItem.put("campaign_id", stateRow.campaignId);
							objItem.put("status", stateRow.status);
							objItem.put("reused", stateRow.reused);
							objItem.put("total_file_size", stateRow.totalFileSize);
							objItem.put("last_view", stateRow.lastView);
							objItem.put("total_impression", stateRow.totalImpression);
							objItem.put("total_click", stateRow.totalClick);
							objItem.put("allowed_impression", stateRow.allowedImpression);

							stateObj.put(objItem);
						}
						messageObj.put("states", stateObj);

						JSONArray freqObj = new JSONArray();
						List<FreqCapRow> freqRows = DebugClient.this.adStore.getCache().getFreqCaps();
						for(FreqCapRow freqRow : freqRows)
						{
							JSONObject objItem = new JSONObject();
							objItem.put("campaign_id", freqRow.campaignId);
							objItem.put("first_view", freqRow.firstView);
							objItem.put("impressions", freqRow.impressions);
							objItem.put("sliding_window", freqRow.slidingWindow);

							freqObj.put(objItem);
						}
						messageObj.put("freqCaps", freqObj);

						obj.put("message", messageObj);

						DebugClient.this.socket.send(obj.toString());
					}
					catch(Exception e)
					{
						if(AppConfig.debugEnabled)
						{
							Logger.logError(e);
						}
					}
				}
			}
		});
	}

	private void sendStorageListing(final String command, final String replyTo)
	{
		this.executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if(DebugClient.this.isConnected())
				{
					try
					{
						// prepare result
						JSONObject obj = new JSONObject();
						obj.put("uid", DebugClient.this.deviceId);
						obj.put("type", "client-reply");
						obj.put("command", command);
						obj.put("replyTo", replyTo);

						JSONArray resultObj = new JSONArray();
						// When storage is unavailable or the cache directory is missing, the reply
						// carries an empty array.
						if(CdnConfig.isStorageAvailable())
						{
							File assetFolder = CdnConfig.getInstance(DebugClient.this.context).getCacheDir();
							if(assetFolder.exists())
							{
								File[] assetFiles = assetFolder.listFiles();
								// Lists only the direct entries of the cache directory, with the
								// size in bytes and the last modification time in milliseconds as
								// File reports them.
								for(File assetFile : assetFiles)
								{
									JSONObject objItem = new JSONObject();
									objItem.put("name", assetFile.getName());
									objItem.put("size", assetFile.length());
									objItem.put("updated_time", assetFile.lastModified());
									resultObj.put(objItem);
								}
							}
						}

						obj.put("message", resultObj);
						DebugClient.this.socket.send(obj.toString());
					}
					catch(Exception e)
					{
						if(AppConfig.debugEnabled)
						{
							Logger.logError(e);
						}
					}
				}
			}
		});
	}

	private void sendRequestHistory(final String command, final String replyTo)
	{
		this.executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if(DebugClient.this.isConnected())
				{
					try
					{
						// prepare result
						JSONObject obj = new JSONObject();
						obj.put("uid", DebugClient.this.deviceId);
						obj.put("type", "client-reply");
						obj.put("command", command);
						obj.put("replyTo", replyTo);

						JSONObject messageObj = new JSONObject();

						RequestHistory requestHistory = DebugClient.this.config.getRequestHistory();
						// A missing history or pending map is sent as an empty object, so the
						// reply always holds both the stored and pending keys.
						if(requestHistory != null)
						{
							JSONObject storedObj = RequestHistory.toJson(requestHistory);
							messageObj.put("stored", storedObj);
						}
						else
						{
							messageObj.put("stored", new JSONObject());
						}

						Map<String, Integer> pending = DebugClient.this.adStore.getPending();
						if(pending != null)
						{
							JSONObject pendingObj = new JSONObject();
							// Pending counts are copied key by key; for example, a map holding z1
							// mapped to 2 becomes the pending object {"z1":2}.
							for(String zoneId : pending.keySet())
							{
								pendingObj.put(zoneId, pending.get(zoneId));
							}
							messageObj.put("pending", pendingObj);
						}
						else
						{
							messageObj.put("pending", new JSONObject());
						}

						obj.put("message", messageObj);

						DebugClient.this.socket.send(obj.toString());
					}
					catch(Exception e)
					{
						if(AppConfig.debugEnabled)
						{
							Logger.logError(e);
						}
					}
				}
			}
		});
	}

	private void sendConfiguration(final String command, final String replyTo)
	{
		this.executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if(DebugClient.this.isConnected())
				{
					try
					{
						// prepare result
						JSONObject obj = new JSONObject();
						obj.put("uid", DebugClient.this.deviceId);
						obj.put("type", "client-reply");
						obj.put("command", command);
						obj.put("replyTo", replyTo);

						JSONObject messageObj = new JSONObject();

						String artemisContents = DebugClient.this.config.getFileContent(".serving_cfg");
						String phaedraContents = DebugClient.this.config.getFileContent(".ph_cfg");
						String adSourceContents = DebugClient.this.config.getFileContent(".adlist");

						// Each stored file is included only when present. A file that is not valid
						// JSON throws to the outer catch, and then no reply is sent at all.
						if(artemisContents != null)
						{
							messageObj.put("serving_cfg", new JSONObject(artemisContents));
						}

						if(phaedraContents != null)
						{
							messageObj.put("ph_cfg", new JSONObject(phaedraContents));
						}

						if(adSourceContents != null)
						{
							messageObj.put("ad_source", new JSONObject(adSourceContents));
						}

						SparseArray<JSONObject> adLists = DebugClient.this.adStore.getCache().getAdLists();
						JSONObject adListObj = new JSONObject();
						// Unlike the config files, a failing ad-list entry is silently skipped and
						// the rest are kept. Keys are the numeric ids written as strings.
						for(int i = 0; i<adLists.size(); i++)
						{
							try
							{
								adListObj.put(String.valueOf(adLists.keyAt(i)), adLists.valueAt(i));
							}
							catch(Exception e){}
						}
						messageObj.put("ad_lists", adListObj);

						obj.put("message", messageObj);

						DebugClient.this.socket.send(obj.toString());
					}
					catch(Exception e)
					{
						if(AppConfig.debugEnabled)
						{
							Logger.logError(e);
						}
					}
				}
			}
		});
	}

	private void postSnapshot(final String replyTo)
	{
		// Without a reply URL or an ad store, nothing is queued.
		if(replyTo != null && this.adStore != null)
		{
			this.executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					if(DebugClient.this.isConnected())
					{
						try
						{
							// prepare result
							final ConnectionState config = DebugClient.this.adStore.getConnectionState();

							if (null != config)
                            {
                                RedirectResolver resolver = new RedirectResolver(AppConfig.debugEnabled);
                                // replyTo arrives URL-encoded and is decoded as UTF-8 before
                                // posting.
                                String decodedUrl = URLDecoder.decode(replyTo, "utf-8");
                                SparseArray<JSONObject> adLists = DebugClient.this.adStore.getCache().getAdLists();
                                JSONObject adListObj = new JSONObject();
                                // Ad lists are gathered as in sendConfiguration and passed to the
                                // snapshot builder as a JSON string.
                                for (int i = 0; i < adLists.size(); i++) {
                                    try {
                                        adListObj.put(String.valueOf(adLists.keyAt(i)), adLists.valueAt(i));
                                    } catch (Exception e) {
                                    }
                                }
                                JSONObject snapshot = DeviceUtils.buildSnapshot(DebugClient.this.adStore.getAdConfig(), DebugClient.this.deviceId, config.getSessionId(), DebugClient.this.adStore.getCache().getAdUnitStats(),
                                        DebugClient.this.adStore.getCache().getCampaigns(), DebugClient.this.adStore.getCache().getFreqCaps(), config.getPublisherId(), config.getRequestHistory(),
                                        DebugClient.this.adStore.getPending(), config.getFileContent(".serving_cfg"), config.getFileContent(".ph_cfg"), adListObj.toString(), config.getFileContent(".adlist"));
                                JSONObject postBody = new JSONObject();
                                postBody.put("snapshot", snapshot);
                                // The snapshot goes out by HTTP POST, not over the socket. Both
                                // callbacks are empty, so the outcome is neither logged nor
                                // reported to the debug server.
                                resolver.post(decodedUrl, postBody, new RedirectResolver.Callback() {
                                    @Override
                                    public void onSuccess(int status, String redirectUrl) {
                                    }

                                    @Override
                                    public void onFailure(int status, String message, Exception e) {
                                    }
                                });
                            }
						}
						catch(Exception e)
						{
							if(AppConfig.debugEnabled)
							{
								Logger.logError(e);
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void onMessage(String message)
	{
		try
		{
			Logger.log("", "String available : %s", message);

			// Checked before JSON parsing. Any message that contains the text snapshot, even
			// inside another field, triggers a snapshot post to a fixed encoded URL and nothing
			// else.
			if(message.indexOf("snapshot") != -1)
			{
				postSnapshot("https%3A%2F%2Fapi.example%2Fapi%2F1%2FSnapshots");
				return;
			}

			// A message that is not JSON, or that lacks type, message or replyTo, throws here and
			// is logged only in debug mode.
			JSONObject obj = new JSONObject(message);
			String type = obj.getString("type");
			if(type.equals("command"))
			{
				String cmd = obj.getString("message");
				String replyTo = obj.getString("replyTo");

				// Each known command queues its reply on the executor; cleanup and unknown
				// commands produce no reply.
				if(cmd.equals("database"))
				{
					this.sendDatabaseDump(cmd, replyTo);
				}
				else if(cmd.equals("storage"))
				{
					this.sendStorageListing(cmd, replyTo);
				}
				else if(cmd.equals("request_history"))
				{
					this.sendRequestHistory(cmd, replyTo);
				}
				else if(cmd.equals("configuration"))
				{
					this.sendConfiguration(cmd, replyTo);
				}
				else if(cmd.equals("cleanup"))
				{
				}
			}
			else if(type.equals("ping"))
			{
				// Pings are answered directly on the listener's thread rather than through the
				// executor, so a pong can overtake replies that are still queued.
				try
				{
					JSONObject packet = new JSONObject();
					packet.put("type", "pong");
					this.socket.send(packet.toString());
				}
				catch(Exception e)
				{
					Logger.logError(e);
				}
			}
		}
		catch(Exception e)
		{
			if(AppConfig.debugEnabled)
			{
				Logger.logError(e);
			}
		}
	}

	@Override
	public void onPong(String message)
	{
		// Pongs are only logged, and only in debug mode; no liveness state is kept.
		if(AppConfig.debugEnabled)
		{
			Logger.log("Receive pong message : " + message);
		}
	}
}
