/*
 * An OutputStream that passes each byte written to it unchanged to the wrapped stream. Because
 * only write(int) is overridden, array writes reach the wrapped stream one byte at a time.
 */
package ch.milatec.util;

import java.io.IOException;
import java.io.OutputStream;

public class ConsoleInterceptor extends OutputStream {

	private OutputStream interceptedStream = null;

	public ConsoleInterceptor(OutputStream interceptedStream) {
		this.interceptedStream = interceptedStream;
	}

	public void write(int b) throws IOException {
		this.interceptedStream.write(b);
	}

}
