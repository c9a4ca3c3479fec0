package com.zensatro.msat.model.wrapper;

import android.graphics.Bitmap;

import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.userparams.AbstractUserParams;
import com.zensatro.msat.model.userparams.MediaUserParams;

/**
 * Implements a Media item on top of a Media USER PARAMS.
 */
public class MediaWrapper extends AbstractItemWrapper implements Media {

	/**
	 * Final: every Media call goes to this one object for the wrapper's lifetime.
	 */
	protected final MediaUserParams params;
	
	/**
	 * @param params User params object of media.
	 */
	public MediaWrapper(MediaUserParams params) {
		this.params = params;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.wrapper.AbstractItemWrapper#getParams()
	 */
	@Override
	protected AbstractUserParams getParams() {
		return params;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#clearBitmap()
	 */
	@Override
	public void clearBitmap() {
		params.clearBitmap();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#loadBitmap(java.lang.String)
	 */
	@Override
	public void loadBitmap(String title) {
		params.loadBitmap(title);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#getPath()
	 */
	@Override
	public String getPath() {
		return params.getPath();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#getBitmap()
	 */
	@Override
	public Bitmap getBitmap() {
		return params.getBitmap();
	}

	/*
	 * For view.
	 */
	@Override
	public MediaWrapper asMediaWrapper() {
		return this;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#isEquation()
	 */
	@Override
	public boolean isEquation() {
		return params.isEquation();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#getMediaType()
	 */
	@Override
	public MediaUserParams.MediaType getMediaType() {
		return params.getMediaType();
	}

	/**
	 * Not part of Media, so it is reachable only through a MediaWrapper reference.
	 */
	public void setData(byte[] data) {
		params.setData(data);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#getData()
	 */
	@Override
	public byte[] getData() {
		return params.getData();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#setSvg(java.lang.String)
	 */
	@Override
	public void setSvg(String mimeType) {
		params.setSvg(mimeType);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#getSvg()
	 */
	@Override
	public String getSvg() {
		return params.getSvg();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#setLatex(java.lang.String)
	 */
	@Override
	public void setLatex(String url) {
		params.setLatex(url);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#getLatex()
	 */
	@Override
	public String getLatex() {
		return params.getLatex();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#setAltText(java.lang.String)
	 */
	@Override
	public void setAltText(String text) {
		params.setAltText(text);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zensatro.msat.model.Media#getAltText()
	 */
	@Override
	public String getAltText() {
		return params.getAltText();
	}
	
	/**
	 * @return The wrapped media user params.
	 */
	public MediaUserParams getParams2() {
		// Exposes the concrete params type publicly, whereas getParams is protected and returns
		// the abstract type.
		return params;
	}
	
	/**
	 * Wraps the media item, creating params from it when needed.
	 */
	public static MediaWrapper wrap(Media item) {
		MediaWrapper result = null;
		// An existing wrapper is returned as is. Raw params are wrapped and shared, not copied.
		// Any other Media gets new params built from it. A null item reaches the last branch.
		if (item instanceof MediaWrapper)
			result = (MediaWrapper)item;
		else
			if (item instanceof MediaUserParams)
				result = new MediaWrapper((MediaUserParams)item);
			else
				result = new MediaWrapper(new MediaUserParams(item));
		return result;
	}
}
