package xtc.lang.cpp;

/**
 * Stand-in for the xtc library's Syntax: the tokens that are the leaves of a parsed tree.
 */
@SuppressWarnings("all")
public abstract class Syntax {
  /**
   * A keyword or punctuation token; its text is what toString gives.
   */
  public static class Language<T> extends Syntax {
    private final T tag;

    private final String text;

    public Language(final T tag, final String text) {
      this.tag = tag;
      this.text = text;
    }

    public T tag() {
      return tag;
    }

    public String toString() {
      return text;
    }
  }

  /**
   * An identifier or constant token.
   */
  public static class Text<T> extends Language<T> {
    public Text(final T tag, final String text) {
      super(tag, text);
    }
  }
}
