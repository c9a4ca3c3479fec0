package com.zensatro.msat.factory;

import android.os.Parcel;
import android.os.Parcelable;

import com.zensatro.msat.model.IDecoration;

/**
 * The selection outline that ItemFactory hands to every item it creates: the outline's colour
 * (the style) and its width, which grows with the page scale. Items widen their bounds by the
 * margin, half the outline width, so the outline stays inside them.
 */
public class Decoration implements IDecoration
{
	/** Outline width at scale 1, in page pixels. */
	public static final float OUTLINE_WIDTH = 6.0F;

	/** Outline colour until setStyle changes it. */
	public static final int OUTLINE_COLOR = 0xFF3399FF;

	public static final Parcelable.Creator<Decoration> CREATOR = new Parcelable.Creator<Decoration>()
	{
		@Override
		public Decoration createFromParcel(final Parcel source)
		{
			final Decoration decoration = new Decoration();
			decoration.scale = source.readFloat();
			decoration.style = source.readInt();
			return decoration;
		}

		@Override
		public Decoration[] newArray(final int size)
		{
			return new Decoration[size];
		}
	};

	protected float scale = 1.0F;
	protected int style = OUTLINE_COLOR;

	public void setScale(final float scale)
	{
		this.scale = scale;
	}

	public void setStyle(final int style)
	{
		this.style = style;
	}

	@Override
	public float getStrokeWidth()
	{
		return OUTLINE_WIDTH * scale;
	}

	@Override
	public float getMargin()
	{
		return getStrokeWidth() / 2.0F;
	}

	@Override
	public int getColor()
	{
		return style;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags)
	{
		dest.writeFloat(scale);
		dest.writeInt(style);
	}
}
