package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * <p>Defines the data model of an auto-completion strategy.</p>
 *
 * <p>An auto-complete model is responsible for managing a set of auto-complete entries;
 * each entry has a name, and the model has an associated icon.</p>
 */
public abstract class AutoCompleteModel
{
  /**
   * the index of th icon image inside the resource manager
   */
  public int resourceId = 0;
  
  /**
   * the number of entries in the list
   */
  public int entryCount = 0;
  
  /**
   * array of characters representing the entry texts
   */
  public char[][] entries = null;
  
  /**
   * optional array of characters representing the entry texts, in second script
   */
   public char[][] altEntries = null;
   
   /**
    * whether an entry is case sensitive
    */
   public boolean[] caseSensitive = null;

  /**
   * Creates a matcher that scans typed text for the entries of this model.
   */
  public final TextMatcher createMatcher()
  {
    // States: 1 means still matching, 2 means an entry was accepted, 0 means a delimiter arrived
    // without a match. feed changes nothing outside state 1 until reset.
    return new TextMatcher()
    {
      private AutoCompleteModel model;
      // per entry and script: number of characters matched so far
      private int[][] matchLengths;
      // per entry and script: position in the text where the current match started
      private int[][] matchStarts;
      private int lastMatchEnd;
      private int state = 1;
      private int matchedEntry = -1;
      private int matchedScript = -1;
      // Counts the non-null texts in both scripts. A decision is forced once every one of them has
      // completed or mismatched.
      private int entryTextCount = 0;
      private int completedCount;
      private int mismatchCount;

      {
        model = AutoCompleteModel.this;
        int count = model.entryCount;
        // Column 0 is for entries and column 1 for altEntries. Both arrays need at least
        // entryCount elements.
        matchLengths = new int[count][2];
        matchStarts = new int[count][2];
        for (int i = 0; i < count; i++)
        {
          if (model.entries[i] != null)
          {
            entryTextCount++;
          }
          if (model.altEntries != null && model.altEntries[i] != null)
          {
            entryTextCount++;
          }
        }
        reset();
      }

      public final TextMatch getMatch()
      {
        if (state == 2)
        {
          // Reports the start of the accepted text and its length in the matched script.
          int start = matchStarts[matchedEntry][matchedScript];
          char[][] texts = matchedScript == 0 ? model.entries : model.altEntries;
          return new TextMatch(model, matchedEntry, start, texts[matchedEntry].length);
        }
        return null;
      }

      public final int feed(String text, int index)
      {
        if (state == 1)
        {
          char ch = text.charAt(index);
          boolean delimiter = StringUtils.isWhitespace(ch);
          boolean isLast = index == text.length() - 1;
          mismatchCount = 0;
          completedCount = 0;
          lastMatchEnd = -1;
          matchEntries(ch, index, model.entries, 0);
          matchEntries(ch, index, model.altEntries, 1);
          // Example with entries "ab" and "abc" on text "abx". At 'b', "ab" completes but "abc"
          // still matches, so there is no decision yet. At 'x', "abc" mismatches, the count check
          // passes and "ab" is chosen.
          if (completedCount > 0 && (mismatchCount + completedCount == entryTextCount || lastMatchEnd >= 0 && lastMatchEnd < index || delimiter || isLast))
          {
            // pick the longest fully matched entry
            int longest = 0;
            int count = model.entryCount;
            for (int i = 0; i < count; i++)
            {
              // Because the check is >=, the later index wins among equal lengths, and the alt
              // script wins over the primary one.
              if (model.entries[i] != null && matchLengths[i][0] == model.entries[i].length && model.entries[i].length >= longest)
              {
                matchedEntry = i;
                matchedScript = 0;
                longest = model.entries[i].length;
              }
            }
            if (model.altEntries != null)
            {
              for (int i = 0; i < count; i++)
              {
                if (model.altEntries[i] != null && matchLengths[i][1] == model.altEntries[i].length && model.altEntries[i].length >= longest)
                {
                  matchedEntry = i;
                  matchedScript = 1;
                  longest = model.altEntries[i].length;
                }
              }
            }
            state = 2;
          }
          // A delimiter with no accepted match ends matching until reset.
          if (state == 1 && delimiter)
          {
            state = 0;
          }
        }
        return state;
      }

      private void matchEntries(char ch, int index, char[][] texts, int script)
      {
        if (texts == null)
        {
          return;
        }
        int count = model.entryCount;
        boolean caseSensitiveMatch = model.isCaseSensitive();
        char upperCh = Character.toUpperCase(ch);
        for (int i = 0; i < count; i++)
        {
          int matched = matchLengths[i][script];
          if (texts[i] != null)
          {
            if (matched < texts[i].length)
            {
              char expected = texts[i][matched];
              char typed;
              // Exact case is used only when the model is case sensitive and the entry's flag is
              // absent or true. Otherwise both characters are upper-cased.
              if (caseSensitiveMatch && (caseSensitive == null || caseSensitive[i]))
              {
                typed = ch;
              }
              else
              {
                typed = upperCh;
                expected = Character.toUpperCase(expected);
              }
              if (typed == expected)
              {
                if (matched == 0)
                {
                  matchStarts[i][script] = index;
                }
                matchLengths[i][script]++;
                if (matchLengths[i][script] == texts[i].length)
                {
                  completedCount++;
                  lastMatchEnd = Math.max(lastMatchEnd, matchStarts[i][script] + texts[i].length - 1);
                }
              }
              else if (typed == texts[i][0])
              {
                // Only the first character is retried, compared as stored and without case
                // folding. A restart still counts as a mismatch.
                matchLengths[i][script] = 1;
                matchStarts[i][script] = index;
                mismatchCount++;
              }
              else
              {
                matchLengths[i][script] = 0;
                mismatchCount++;
              }
            }
            else
            {
              // A fully matched text stays complete and is counted again on every later character.
              completedCount++;
              lastMatchEnd = Math.max(lastMatchEnd, matchStarts[i][script] + texts[i].length - 1);
            }
          }
        }
      }

      public final int getState()
      {
        return state;
      }

      // matchedScript is not cleared, but it is only read in state 2.
      public final void reset()
      {
        int count = model.entryCount;
        for (int i = 0; i < count; i++)
        {
          matchLengths[i][0] = 0;
          matchLengths[i][1] = 0;
          matchStarts[i][0] = -1;
          matchStarts[i][1] = -1;
        }
        state = 1;
        matchedEntry = -1;
      }
    };
  }
   
   /**
    * is the matching between typed text and entries case sensitive
    */
   public abstract boolean isCaseSensitive();

  /**
   * Returns the text of the entry at the given index, or null if the index is out of range.
   */
  public final String getEntry(int index)
  {
    String entry = null;
    if (index >= 0 && index < entryCount)
    {
      // Always reads the primary script and returns a new String built from the chars.
      entry = new String(entries[index]);
    }
    return entry;
  }
  
  /**
   * Returns the width of the icon image
   */
  public final int getWidth()
  {
    ResourceManager resourceManager = ResourceManager.getInstance();
    int width = resourceManager.getImageWidth(resourceId);
    return width;
  }
  
  public final int getHeight()
  {
    ResourceManager resourceManager = ResourceManager.getInstance();
    int height = resourceManager.getImageHeight(resourceId);
    return height;
  }
  
  public final int getPaddingX()
  {
    return 4;
  }
  
  public final int getPaddingY()
  {
    return 2;
  }

  public final void drawIcon(Graphics graphics, int frame, int x, int y)
  {
    Drawable icon = ResourceManager.getInstance().getImage(resourceId);
    if (icon != null)
    {
      icon.setFrame(frame);
      icon.draw(graphics, x, y);
    }
  }
}
