/*
 * Opens a WebSocket with the given subprotocol as soon as it is constructed, and reports the
 * outcome once through the ConnectListener: success from onOpen, or the error from onFailure if
 * the socket never opened. okhttp calls back on its own threads, which is why the fields are
 * volatile. send and close work only after onOpen has stored the socket. Messages that arrive
 * while no MessageListener is set are dropped.
 */
package com.elderix.sdk.debug;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

/**
 * The debug client's socket, over okhttp's WebSocket. okhttp answers pings itself and hands no
 * pongs on, so the pong listener is kept but not called.
 */
public class WebSocket extends WebSocketListener
{
	public interface ConnectListener
	{
		void onConnected(Exception e, WebSocket socket);
	}

	public interface MessageListener
	{
		void onMessage(String message);
	}

	public interface PongListener
	{
		void onPong(String message);
	}

	private final ConnectListener connectListener;
	private volatile MessageListener messageListener;
	private volatile PongListener pongListener;
	private volatile okhttp3.WebSocket socket;

	public WebSocket(String host, String protocol, ConnectListener connectListener)
	{
		this.connectListener = connectListener;
		new OkHttpClient().newWebSocket(new Request.Builder().url(host).header("Sec-WebSocket-Protocol", protocol).build(), this);
	}

	@Override
	public void onOpen(okhttp3.WebSocket webSocket, Response response)
	{
		this.socket = webSocket;
		this.connectListener.onConnected(null, this);
	}

	@Override
	public void onMessage(okhttp3.WebSocket webSocket, String text)
	{
		if(this.messageListener != null)
		{
			this.messageListener.onMessage(text);
		}
	}

	@Override
	public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response)
	{
		if(this.socket == null)
		{
			// A Throwable that is not an Exception is wrapped, since the listener takes an
			// Exception. Failures after the socket opened are not reported.
			this.connectListener.onConnected(t instanceof Exception ? (Exception) t : new Exception(t), null);
		}
	}

	public void send(String message)
	{
		this.socket.send(message);
	}

	public void close()
	{
		// 1000 is the WebSocket code for a normal close.
		this.socket.close(1000, null);
	}

	public void setMessageListener(MessageListener messageListener)
	{
		this.messageListener = messageListener;
	}

	public void setPongListener(PongListener pongListener)
	{
		this.pongListener = pongListener;
	}
}
