package com.evtatec.atk.styluscore;

/**
 * Flag values for InkField.formatted. Each non-zero constant is a distinct single bit, so flags
 * combine with | and are tested with &.
 */
public final class InkField$FormattingOption {
  /**
   * The zero value sets no bit. OR-ing it into a mask changes nothing.
   */
  public final static int NoSpecificFormatting = 0x0;
  /**
   * <propList name="Kinds of formatting for 'format' method." width="120">
   * <propField name="NoSpecificFormatting" pretty="No specific formatting" value="0x0" />
   * <propField name="Normalize" pretty="Normalize" value="0x01" />
   * <propField name="EmptySpacingForm" pretty="Empty spacing form" value="0x02" />
   * <propField name="StringHolderWhitespaceForm" pretty="String holder whitespace form" value="0x04" />
   * <propField name="AddTrailingSpace" pretty="Add trailing space" value="0x08" />
   * <propField name="TrimTrailingWhitespaces" pretty="Trim trailing whitespaces" value="0x10" />
   * <propField name="TrimLeadingWhitespaces" pretty="Trim leading whitespaces" value="0x20" />
   * <propField name="RemoveDuplicateWhitespaces" pretty="Remove duplicate whitespaces" value="0x40" />
   * <propField name="RemoveLineBreaks" pretty="Remove line breaks" value="0x80" />
   * <propField name="WithCJKFullSizePunct" pretty="With CJK full size punctuation" value="0x100" />
   * <propField name="WithMirroredSymbols" pretty="With mirrored symbols" value="0x200" />
   * <propField name="UseFrenchFormatting" pretty="Use french formatting" value="0x400" />
   * <propField name="EraseReplacementChar" pretty="Erase replacement character" value="0x800" />
   * <propField name="TrimLeadingSpace" pretty="Trim leading space" value="0x1000" />
   * <propField name="TrimTrailingSpace" pretty="Trim trailing space" value="0x2000" />
   * <propField name="TrimLeadingBackspace" pretty="Trim leading backspace" value="0x4000" />
   * <propField name="RemoveDuplicatedCandidates" pretty="Remove duplicated candidates" value="0x8000" />
   * <propField name="RecomputeSingleDashesBaselines" pretty="Recompute single dashes baselines" value="0x10000" />
   * <propField name="NormalizeBracket" pretty="Normalize bracket" value="0x20000" />
   * </propList>
   */
  public final static int Normalize = 0x1;
  /**
   * Values double from 0x1 up to 0x20000, which is bit 17. OR-ing all flags together gives
   * 0x3FFFF, well within int.
   */
  public final static int EmptySpacingForm = 0x2;
  public final static int StringHolderWhitespaceForm = 0x4;
  public final static int AddTrailingSpace = 0x8;
  public final static int TrimTrailingWhitespaces = 0x10;
  public final static int TrimLeadingWhitespaces = 0x20;
  public final static int RemoveDuplicateWhitespaces = 0x40;
  public final static int RemoveLineBreaks = 0x80;
  public final static int WithCJKFullSizePunct = 0x100;
  public final static int WithMirroredSymbols = 0x200;
  public final static int UseFrenchFormatting = 0x400;
  public final static int EraseReplacementChar = 0x800;
  public final static int TrimLeadingSpace = 0x1000;
  public final static int TrimTrailingSpace = 0x2000;
  public final static int TrimLeadingBackspace = 0x4000;
  public final static int RemoveDuplicatedCandidates = 0x8000;
  /**
   * A new flag must use an unused bit, 0x40000 or higher, so existing masks keep their meaning.
   */
  public final static int RecomputeSingleDashesBaselines = 0x10000;
  public final static int NormalizeBracket = 0x20000;
}
