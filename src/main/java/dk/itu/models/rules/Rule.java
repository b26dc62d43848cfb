/*
 * Sends each tree element to the _transform overload for its runtime type: a token, node, list or
 * condition. TopDownStrategy detects a change by reference comparison, so an override can signal
 * no change only by returning the very instance it received.
 */
package dk.itu.models.rules;

import java.util.Arrays;

import xtc.lang.cpp.CTag;
import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * A rewriting rule. Each _transform returns its argument unchanged, so a rule overrides only the
 * one it changes.
 */
@SuppressWarnings("all")
public abstract class Rule {
  protected PresenceCondition _transform(final PresenceCondition cond) {
    return cond;
  }

  protected Language<CTag> _transform(final Language<CTag> lang) {
    return lang;
  }

  protected Pair<Object> _transform(final Pair<Object> pair) {
    return pair;
  }

  protected Object _transform(final GNode node) {
    return node;
  }

  /**
   * Null or any other type, such as a String, matches no branch and throws, with the argument
   * shown in brackets in the message.
   */
  public Object transform(final Object pair) {
    if (pair instanceof Language) {
      return _transform((Language<CTag>)pair);
    } else if (pair instanceof GNode) {
      return _transform((GNode)pair);
    } else if (pair instanceof Pair) {
      return _transform((Pair<Object>)pair);
    } else if (pair instanceof PresenceCondition) {
      return _transform((PresenceCondition)pair);
    } else {
      throw new IllegalArgumentException("Unhandled parameter types: " +
        Arrays.<Object>asList(pair).toString());
    }
  }
}
