/*
 * Wraps the upload stream in a counting filter, so each write tells the listener the running byte
 * count and the entity's full length while the multipart body is sent.
 */
package com.velridex.android.base.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart entity that reports to its listener how many bytes have been written.
 */
public class MultiPartEntityWithProgress extends MultipartEntity {

	private final ProgressListener listener;

	public MultiPartEntityWithProgress(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// Computed once before writing. By the HttpEntity contract, a negative value means the
		// length is unknown, and it is passed to the listener unchanged.
		final long total = getContentLength();
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			// Overridden beside write(int) because FilterOutputStream would otherwise split this
			// call into single-byte writes. The listener is told only after the bytes reach the
			// stream, on the writing thread.
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred, total);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred, total);
			}
		});
	}

	public interface ProgressListener {
		void transferred(long progress, long total);
	}
}
