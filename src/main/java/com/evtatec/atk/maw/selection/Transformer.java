/*
 * Rewrites a token list; FieldBuilder applies it between collecting tokens and rebuilding the
 * field.
 */
package com.evtatec.atk.maw.selection;

public interface Transformer
{
  TokenList apply(TokenList tokenList);
}
