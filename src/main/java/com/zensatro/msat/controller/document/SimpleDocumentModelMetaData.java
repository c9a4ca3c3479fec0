package com.zensatro.msat.controller.document;

import android.content.Context;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class is an extension of the {@link SimpleDocumentModel} in order
 * to parse only a part of the model.
 * It only reads and writes the size of the document.
 */
public class SimpleDocumentModelMetaData extends SimpleDocumentModel {

	/**
	 * This always builds a non-spline page manager.
	 */
	public SimpleDocumentModelMetaData(final Context context) {
		super(context, false);
	}
	
	@Override
	public void writeTo( final DataOutputStream ds ) {
	   try {
		  ds.writeInt( this.width );
		  ds.writeInt( this.height );
	   }
	   catch( IOException ex ) {
		  Log.e("SimpleDocumentModelMetaData", ex.getLocalizedMessage(), ex );
		  throw new RuntimeException( ex );
	   }
	}

	@Override
	public void readFrom( final DataInputStream ds ) {
	   try {
		  final int readWidth = ds.readInt();
		  final int readHeight = ds.readInt();
		  this.width = readWidth;
		  this.height = readHeight;
	   }
	   catch( IOException ex ) {
		  Log.e("SimpleDocumentModelMetaData", ex.getLocalizedMessage(), ex );
		  throw new RuntimeException( ex );
	   }
	}

}
