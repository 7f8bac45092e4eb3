package com.bradaza.cywjavalib;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * A simple web server that serves files from a local directory.
 */
public class SimpleWebServer implements Runnable {
    /**
     * The debug tag.
     */
    private static final String TAG = "SimpleWebServer";

    /**
     * The port to run the local web server.
     */
    private final int mPort;

    /**
     * The directory the served files are read from.
     */
    private final String mAssetPath;

    /**
     * The server socket.
     */
    private ServerSocket mServerSocket;

    /**
     * A boolean indicating if the server is running.
     */
    private boolean mIsRunning;

    /**
     * Creates the server.
     *
     * @param port The port for the server to run.
     * @param assetsPath The path to look for assets.
     */
    public SimpleWebServer(
        int port, 
        String assetsPath
    ) {
        mPort = port;
        mAssetPath = assetsPath;
    }

    /**
     * Start the server.
     */
    public void start() {
        mIsRunning = true;
        new Thread(this).start();
    }

    /**
     * Stop the server.
     */
    public void stop() {
        try {
            mIsRunning = false;
            if (null != mServerSocket) {
                mServerSocket.close();
                mServerSocket = null;
            }
        } catch (IOException e) {
            Log.e(TAG, "Error closing the server socket.", e);
        }
    }

    /**
     * Accepts and serves client connections until the server is stopped.
     */
    @Override
    public void run() {
        try {
            // Bound to loopback only, so only the device itself can connect; backlog 0 uses the
            // default.
            mServerSocket = new ServerSocket(mPort, 0, InetAddress.getLoopbackAddress());

            while (mIsRunning) {
                Socket socket = mServerSocket.accept();
                // Connections are served one at a time on this thread, with a 100 ms pause between
                // them; a failed request closes its connection and the server goes on.
                try {
                    handle(socket);
                } catch (Exception e) {
                    Log.e(TAG, "Request error.", e);
                }
                socket.close();
                Thread.sleep(100, 0);
            }
        } catch (SocketException e) {
            // The server was stopped; ignore.
        } catch (IOException e) {
            Log.e(TAG, "Web server error.", e);
        } catch (InterruptedException e) {
			e.printStackTrace();
		}
    }

    /**
     * Respond to a request from a client.
     *
     * @param socket The client socket.
     * @throws IOException
     */
    private void handle(Socket socket) throws IOException {
        BufferedReader reader = null;
        PrintStream output = null;
        try {
            String route = null;

            // Read request lines up to the GET line and parse out the route.
            reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            String line;
            // Stops at the first blank line or end of stream; only the GET request line is used.
            while (!TextUtils.isEmpty(line = reader.readLine())) {
                if (line.startsWith("GET /")) {
                    int start = line.indexOf('/') + 1;
                    // Assumes a space follows the path, as in an HTTP request line; otherwise
                    // substring throws and the request gets no answer.
                    int end = line.indexOf(' ', start);
                    route = line.substring(start, end);
                    break;
                }
            }

			// Concatenation turns a null route into the text "null", so fnm is never null and the
			// check below never fires.
			String fnm =  "" + route;
			int idx = fnm.indexOf("?");
			// Query string is dropped so "a.html?x=1" loads a.html.
			if (idx != -1) fnm = fnm.substring(0, idx);	
		
            output = new PrintStream(socket.getOutputStream());

            // Output the file to the client.
            if (null == fnm) {
                writeServerError(output);
                return;
            }
            byte[] bytes = loadContent(fnm);
            if (null == bytes) {
                writeServerError(output);
                return;
            }

            // Send out the content.
            output.println("HTTP/1.0 200 OK");
            output.println("Content-Type: " + detectMimeType(fnm));
            output.println("Content-Length: " + bytes.length);
            output.println();
            output.write(bytes);
            output.flush();


        } finally {
            if (null != output) {
                output.close();
            }
            if (null != reader) {
                reader.close();
            }
        }
    }

    /**
     * Writes a server error response (HTTP/1.0 500) to the given output stream.
     *
     * @param output The output stream.
     */
    private void writeServerError(PrintStream output) {
        output.println("HTTP/1.0 500 Internal Server Error");
        output.flush();
    }

    /**
     * Loads the content of the file.
     *
     * @param fileName The name of the file.
     * @return The content of the file, or null if it cannot be served.
     * @throws IOException
     */
    private byte[] loadContent(String fileName) throws IOException {
        // Refuse paths that would leave the asset directory.
        if (fileName.contains("..")) {
            return null;
        }

        InputStream input = null;
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            Log.e(TAG, "fileName " + fileName);
			// mAssetPath is joined without a separator, so it must end with "/" to form a path.
			input = new FileInputStream(mAssetPath + fileName);

            byte[] buffer = new byte[1024];
            int size;
            while (-1 != (size = input.read(buffer))) {
                output.write(buffer, 0, size);
            }
            output.flush();

            return output.toByteArray();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "FileNotFoundException .", e);
            return null;
        }finally {
            if (null != input) {
                input.close();
            }
        }
    }

    /**
     * Determines the MIME type for the file at hand based on the extension.
     *
     * @param fileName The file name.
     * @return The MIME type.
     */
    private String detectMimeType(String fileName) {
        // A null return is printed as "Content-Type: null".
        if (TextUtils.isEmpty(fileName)) {
            return null;
        } else if (fileName.endsWith(".html")) {
            return "text/html";
        } else if (fileName.endsWith(".js")) {
            return "application/javascript";
        } else if (fileName.endsWith(".css")) {
            return "text/css";
        } else {
            return "application/octet-stream";
        }
    }
}
