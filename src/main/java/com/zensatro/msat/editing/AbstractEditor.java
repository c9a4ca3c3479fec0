/*
 * Gives editors four change trackers and a paragraph controller, each built over collections
 * inherited through Snapshot. It also provides commit and rollback, which run the subclass's
 * execute with a ChangeSet built from this editor. With the model-taking constructor, clearCache
 * on any tracker or on the controller triggers commit and release triggers rollback, and factory
 * and page-holder lookups resolve to this editor. Subclasses supply execute, the ModelFactory, the
 * TextMeasurer and the WordFactory.
 */
package com.zensatro.msat.editing;

import android.graphics.Typeface;

import com.zensatro.msat.controller.document.ParagraphController;
import com.zensatro.msat.factory.ModelFactory;
import com.zensatro.msat.model.ItemCollections;
import com.zensatro.msat.model.ParagraphUtils;
import com.zensatro.snt.TextMeasurer;
import com.zensatro.snt.WordFactory;

/**
 * An editor providing helper methods for common editions.
 */
public abstract class AbstractEditor extends Snapshot {
  /**
   * Paragraph-level model over the inherited words and paragraphs lists; its word-factory,
   * language and font calls are routed through this editor.
   */
  protected final ParagraphController controller;
  /**
   * The trackers wrap these collections: itemTracker over toBeRecognizedStrokes, wordTracker over
   * pendingStrokes, lineTracker over drawings and paragraphTracker over medias.
   */
  protected final ChangeTracker itemTracker;
  protected final ChangeTracker wordTracker;
  protected final ChangeTracker lineTracker;
  protected final ChangeTracker paragraphTracker;

  /**
   * Builds the trackers as BasePageModel subclasses and the controller as a FontPageModel, without
   * overriding clearCache or release here. It calls getFactory and getWordBuilder during
   * construction, so an override that reads its own instance fields sees them before they are
   * initialized.
   */
  protected AbstractEditor() {
    this.itemTracker = new BasePageModel(toBeRecognizedStrokes) {
      @Override
      public ModelFactory getFactory() {
        return AbstractEditor.this.getFactory();
      }

      @Override
      public AbstractEditor getPageHolder() {
        return AbstractEditor.this;
      }
    };

    this.wordTracker = new BasePageModel(pendingStrokes) {
      @Override
      public ModelFactory getFactory() {
        return AbstractEditor.this.getFactory();
      }

      @Override
      public AbstractEditor getPageHolder() {
        return AbstractEditor.this;
      }
    };

    this.lineTracker = new BasePageModel(drawings) {
      @Override
      public ModelFactory getFactory() {
        return AbstractEditor.this.getFactory();
      }

      @Override
      public AbstractEditor getPageHolder() {
        return AbstractEditor.this;
      }
    };

    this.paragraphTracker = new BasePageModel(medias) {
      @Override
      public ModelFactory getFactory() {
        return AbstractEditor.this.getFactory();
      }

      @Override
      public AbstractEditor getPageHolder() {
        return AbstractEditor.this;
      }
    };

    this.controller = new FontPageModel(words, paragraphs, getFactory(), getWordBuilder());
  }

  /**
   * Every component this constructor builds acts on the whole editor: a clearCache or release on
   * any one of them commits or rolls back through this editor, not just its own collection.
   */
  public AbstractEditor(final ItemCollections model) {
    super(model);
    this.itemTracker = new ChangeTracker(toBeRecognizedStrokes) {
      @Override
      public void clearCache() {
        AbstractEditor.this.commit();
      }

      @Override
      public void release() {
        AbstractEditor.this.rollback();
      }

      @Override
      public ModelFactory getFactory() {
        return AbstractEditor.this.getFactory();
      }

      @Override
      public AbstractEditor getPageHolder() {
        return AbstractEditor.this;
      }
    };

    this.wordTracker = new ChangeTracker(pendingStrokes) {
      @Override
      public void clearCache() {
        AbstractEditor.this.commit();
      }

      @Override
      public void release() {
        AbstractEditor.this.rollback();
      }

      @Override
      public ModelFactory getFactory() {
        return AbstractEditor.this.getFactory();
      }

      @Override
      public AbstractEditor getPageHolder() {
        return AbstractEditor.this;
      }
    };

    this.lineTracker = new ChangeTracker(drawings) {
      @Override
      public void clearCache() {
        AbstractEditor.this.commit();
      }

      @Override
      public void release() {
        AbstractEditor.this.rollback();
      }

      @Override
      public ModelFactory getFactory() {
        return AbstractEditor.this.getFactory();
      }

      @Override
      public AbstractEditor getPageHolder() {
        return AbstractEditor.this;
      }
    };

    this.paragraphTracker = new ChangeTracker(medias) {
      @Override
      public void clearCache() {
        AbstractEditor.this.commit();
      }

      @Override
      public void release() {
        AbstractEditor.this.rollback();
      }

      @Override
      public ModelFactory getFactory() {
        return AbstractEditor.this.getFactory();
      }

      @Override
      public AbstractEditor getPageHolder() {
        return AbstractEditor.this;
      }
    };

    // Language and font are set on the shared ModelFactory. replaceWordText relies on this when it
    // sets both through the controller before rebuilding an ink word.
    this.controller = new ParagraphController(words, paragraphs) {
      @Override
      public void clearCache() {
        AbstractEditor.this.commit();
      }

      @Override
      public void release() {
        AbstractEditor.this.rollback();
      }

      @Override
      public ModelFactory getFactory() {
        return AbstractEditor.this.getFactory();
      }

      @Override
      public AbstractEditor getPageHolder() {
        return AbstractEditor.this;
      }

      @Override
      public WordFactory getWordFactory() {
        return AbstractEditor.this.getWordBuilder();
      }

      @Override
      public void setLanguage(String language) {
        AbstractEditor.this.getFactory().setLanguage(language);
      }

      @Override
      public void setFont(String word, Typeface typeface, float size) {
        AbstractEditor.this.getFactory().setFont(word, typeface, size);
      }
    };
  }

  // =================================================
  // == Abstract methods need to be overriden
  // =================================================
  protected abstract void execute(ChangeSet set, boolean restyle);

  /**
   * Every tracker and the controller delegate getFactory here, so all of them share whatever
   * factory this returns.
   */
  public abstract ModelFactory getFactory();

  protected abstract TextMeasurer getRecognizer();

  /**
   * Backs the controller's getWordFactory, which EditorFactory uses to move and merge words.
   */
  protected abstract WordFactory getWordBuilder();

  // =================================================
  // == Access methods
  // =================================================
  public PageModel getItemTracker() {
    // Returns the live tracker object, whose lists keep changing as edits are recorded.
    return this.itemTracker;
  }

  public PageModel getWordTracker() {
    return this.wordTracker;
  }

  public PageModel getLineTracker() {
    return this.lineTracker;
  }

  public ParagraphPageModel getController() {
    return this.controller;
  }

  public PageModel getParagraphTracker() {
    return this.paragraphTracker;
  }

  /**
   * Removes empty paragraphs, then executes the pending changes with restyling.
   */
  public void commit() {
    // Empty paragraphs are dropped first, so the ChangeSet built from this editor does not include
    // them.
    ParagraphUtils.removeEmpty(paragraphs);
    execute(new ChangeSet(this), true);
  }

  /**
   * Executes the pending changes without restyling.
   */
  public void rollback() {
    // Unlike commit, this leaves empty paragraphs in place.
    execute(new ChangeSet(this), false);
  }
}
