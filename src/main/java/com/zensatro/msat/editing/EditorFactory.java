package com.zensatro.msat.editing;

import android.graphics.Typeface;

import com.zensatro.msat.factory.ModelFactory;
import com.zensatro.msat.model.Typeset;
import com.zensatro.msat.model.Word;
import com.zensatro.msat.model.userparams.AbstractWordUserParams;
import com.zensatro.msat.text.InkWords;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IWord;
import com.zensatro.snt.StrokeRange;
import com.zensatro.snt.TextMeasurer;
import com.zensatro.snt.WordFactory;

import java.util.ArrayList;
import java.util.List;

public final class EditorFactory {

  /**
   * Uses the no-arg AbstractEditor constructor, so the result is not given the source's
   * ItemCollections. Only the recognizer, word builder and factory are shared with the source
   * editor.
   */
  public static AbstractEditor createEditor(AbstractEditor model) {
    // Read into locals so the anonymous subclass can return them from its overrides.
    final TextMeasurer snt = model.getRecognizer();
    final WordFactory wordBuilder = model.getWordBuilder();
    final ModelFactory factory = model.getFactory();

    return new AbstractEditor() {

      // Because execute does nothing, rollback has no effect on this editor and commit only
      // removes empty paragraphs.
      @Override
      protected void execute(ChangeSet set, boolean restyle) {
        // NOOP
      }

      @Override
      protected TextMeasurer getRecognizer() {
        return snt;
      }

      @Override
      protected WordFactory getWordBuilder() {
        return wordBuilder;
      }

      @Override
      public ModelFactory getFactory() {
        return factory;
      }
    };
  }

  /**
   * <p>
   * Changes the text and optionally set a new style on the word.
   * </p>
   * 
   * @param model the model
   * @param oldWord the word to be restyle
   * @param newText the new text
   * @param newTypeface the new typeface
   * @param newSize the new size
   * @return the new word
   */
  public static IWord replaceWordText(ParagraphPageModel model, IWord oldWord, String newText,
      Typeface newTypeface, float newSize) {
    // For ink words, the word's own language and the requested font are set on the shared factory,
    // and the builder then moves the word to its current left and baseline. newText reaches the
    // rebuild only through setFont.
    if (!InkWords.isTypeset(oldWord)) {
      Word word = InkWords.getWord(oldWord);

      // rebuild word
      WordFactory builder = model.getWordFactory();
      model.setLanguage(word.getLanguage());
      model.setFont(newText, newTypeface, newSize);
      IWord newWord =
          builder.moveWord(oldWord, oldWord.getLeft(), oldWord.getBaseline());
      return newWord;
    } else if (InkWords.applyStyle(oldWord, newText, newSize)) {
      ModelFactory factory = model.getFactory();
      Word oldWordData = InkWords.getWordData(oldWord);
      IWord newLeaf = factory.createTypesetWord(oldWord, oldWordData.getColor(),
          oldWordData.getLanguage(), newText, newTypeface, newSize, oldWordData.hasSpaceBefore());
      Word newWordData = InkWords.getWord(newLeaf);
      ((AbstractWordUserParams) newWordData).applyState(((AbstractWordUserParams) oldWordData).getState());
      return newLeaf;
    }
    return oldWord;
  }

  /**
   * <p>
   * Changes the text and optionally set a new style on the word, keeping its size.
   * </p>
   * 
   * @param model the model
   * @param oldWord the word to be restyle
   * @param newText the new text
   * @param newTypeface the new typeface
   * @return the new word
   */
  public static IWord replaceWordText(ParagraphPageModel model, IWord oldWord, String newText,
      Typeface newTypeface) {
    // Keeps the current size by reading it through asTypeset before delegating to the
    // five-argument overload.
    return replaceWordText(model, oldWord, newText, newTypeface,
        InkWords.getWord(oldWord).asTypeset().getFontSize());
  }

  /**
   * newLevel fills the argument position that the float overload fills with the old colour. For
   * ink words it is applied to every stroke through restyleStroke.
   */
  public static IWord resizeWord(final AbstractEditor editor, IWord oldWord, final int newLevel) {
    if (InkWords.isTypeset(oldWord)) {
      ModelFactory factory = editor.getFactory();
      Typeset oldLeaf = InkWords.getWord(oldWord).asTypeset();
      IWord newLeaf =
          factory.createTypesetWord(oldWord, newLevel, oldLeaf.getLanguage(), oldLeaf.getFontName(),
              oldLeaf.getTypeface(), oldLeaf.getFontSize(), oldLeaf.hasSpaceBefore());
      Word newWordData = InkWords.getWord(newLeaf);
      ((AbstractWordUserParams) newWordData).applyState(((AbstractWordUserParams) oldLeaf).getState());
      return newLeaf;
    }

    // Selects every child stroke, so all of them are restyled.
    StrokeRange strokeRange = new StrokeRange(oldWord.getChildren());
    return resizeWordStrokes(editor, oldWord, strokeRange, newLevel);
  }

  /**
   * Builds one user-params entry per child of oldWord, in child order, and merges them into a new
   * word. Example: for children a, b, c with range {b}, the list is [a.params, restyle(b).params,
   * c.params].
   */
  public static IWord resizeWordStrokes(final AbstractEditor editor, final IWord oldWord,
      final StrokeRange strokes, final int newLevel) {
    // Collect stroke parameters for the merging
    List existingStrokes = oldWord.getChildren();
    ModelFactory factory = editor.getFactory();
    List strokeParams = new ArrayList(existingStrokes.size());
    for (Object o : existingStrokes) {
      IStroke strk = (IStroke) o;
      if (strokes.strokes.contains(strk)) {
        IStroke newStroke = factory.restyleStroke(strk, newLevel);
        strokeParams.add(newStroke.getUserParams());
      } else {
        strokeParams.add(strk.getUserParams());
      }
    }


    // Merging goes through the controller's word factory, which the model-taking constructor backs
    // with getWordBuilder.
    WordFactory wordBuilder = editor.getController().getWordFactory();
    IWord newLeaf = wordBuilder.mergeWords(oldWord, strokeParams);
    return newLeaf;
  }

  /**
   * Same split as the level overload, except that typeset words keep their colour and take
   * newSize, and ink words have their strokes scaled.
   */
  public static IWord resizeWord(final AbstractEditor editor, IWord oldWord, final float newSize) {
    if (InkWords.isTypeset(oldWord)) {
      ModelFactory factory = editor.getFactory();
      Typeset oldLeaf = InkWords.getWord(oldWord).asTypeset();
      IWord newLeaf =
          factory.createTypesetWord(oldWord, oldLeaf.getColor(), oldLeaf.getLanguage(),
              oldLeaf.getFontName(), oldLeaf.getTypeface(), newSize, oldLeaf.hasSpaceBefore());
      Word newWordData = InkWords.getWord(newLeaf);
      ((AbstractWordUserParams) newWordData).applyState(((AbstractWordUserParams) oldLeaf).getState());
      return newLeaf;
    } else {
      StrokeRange strokeRange = new StrokeRange(oldWord.getChildren());
      return resizeWordStrokes(editor, oldWord, strokeRange, newSize);
    }
  }

  /**
   * Mirrors the level overload, with scaleStroke in place of restyleStroke; strokes outside the
   * range keep their own params.
   */
  public static IWord resizeWordStrokes(final AbstractEditor editor, final IWord oldWord,
      final StrokeRange strokes, final float newSize) {
    // Collect stroke parameters for the merging
    List existingStrokes = oldWord.getChildren();
    ModelFactory factory = editor.getFactory();
    List strokeParams = new ArrayList(existingStrokes.size());
    for (Object o : existingStrokes) {
      IStroke strk = (IStroke) o;
      if (strokes.strokes.contains(strk)) {
        IStroke newStroke = factory.scaleStroke(strk, newSize);
        strokeParams.add(newStroke.getUserParams());
      } else {
        strokeParams.add(strk.getUserParams());
      }
    }


    WordFactory wordBuilder = editor.getController().getWordFactory();
    IWord newLeaf = wordBuilder.mergeWords(oldWord, strokeParams);
    return newLeaf;
  }
}
