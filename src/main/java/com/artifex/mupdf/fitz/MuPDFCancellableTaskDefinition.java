package com.artifex.mupdf.fitz;

/**
 * A cancellable task that renders through MuPDF: the work gets a Cookie, cancelling aborts the
 * cookie (so a running render stops early) and cleanup releases it.
 */
public abstract class MuPDFCancellableTaskDefinition<Params, Result> implements CancellableTaskDefinition<Params, Result> {
	private Cookie cookie;

	public MuPDFCancellableTaskDefinition() {
		this.cookie = new Cookie();
	}

	@Override
	public void doCancel() {
		if (cookie == null)
			return;
		cookie.abort();
	}

	@Override
	public void doCleanup() {
		if (cookie == null)
			return;
		cookie.destroy();
		cookie = null;
	}

	@Override
	public final Result doInBackground(Params... params) {
		return doInBackground(cookie, params);
	}

	public abstract Result doInBackground(Cookie cookie, Params... params);
}
