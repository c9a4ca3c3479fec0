package com.zensatro.notesmobile.controller.selection;

import com.zensatro.snt.WordRange;

import java.util.List;

/**
 * Raw lists are returned here; element types are left to the implementations.
 */
public interface PageWordProvider
{
   /**
    * Gets the words of the page.
    *
    * @return A list of words.
    */
   public List getWords();

   /**
    * Gets the word range of the word provider.
    *
    * @return The word range of the word provider.
    */
   public WordRange getWordRange();
   
   
   public List getInkStrokes();
   
   public List getSelectedItems();
}
