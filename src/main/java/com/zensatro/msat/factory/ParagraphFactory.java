/*
 * Creates paragraphs and alineas, either with fresh ids from the implementing factory or with ids
 * the caller passes in.
 */
package com.zensatro.msat.factory;

import com.zensatro.msat.model.Alinea;
import com.zensatro.msat.model.Paragraph;

public interface ParagraphFactory
{
	Paragraph createParagraph();

	Paragraph createParagraphAt(final int paragraphId);

	Alinea createAlineaAt(final int alineaId);

	Alinea createAlinea(final int alineaId, final int paragraphId);
}
