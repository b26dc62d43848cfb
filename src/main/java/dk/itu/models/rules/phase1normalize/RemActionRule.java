/*
 * Drops a GNode from the front of a child list when its name begins with the prefix "$@". It
 * checks the head only, and every other input, including an empty list, is returned unchanged.
 */
package dk.itu.models.rules.phase1normalize;

import dk.itu.models.rules.Rule;

import java.util.Arrays;

import xtc.lang.cpp.CTag;
import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;
import xtc.util.Pair;

@SuppressWarnings("all")
public class RemActionRule extends Rule {
  protected PresenceCondition _transform(final PresenceCondition cond) {
    return cond;
  }
  
  protected Language<CTag> _transform(final Language<CTag> lang) {
    return lang;
  }
  
  /**
   * Checking isEmpty first keeps head() from running on an empty list.
   */
  protected Pair<Object> _transform(final Pair<Object> pair) {
    Pair<Object> _xifexpression = null;
    boolean _and = false;
    boolean _isEmpty = pair.isEmpty();
    boolean _not = (!_isEmpty);
    if (!_not) {
      _and = false;
    } else {
      Object _head = pair.head();
      _and = (_head instanceof GNode);
    }
    boolean _and_1 = false;
    if (!_and) {
      _and_1 = false;
    } else {
      Object _head = pair.head();
      String _name = ((GNode) _head).getName();
      boolean _startsWith = _name.startsWith("$@");
      _and_1 = _startsWith;
    }
    if (_and_1) {
      // Only the head is removed here; a second matching node further along the list is left in
      // place by this call.
      _xifexpression = pair.tail();
    } else {
      _xifexpression = pair;
    }
    return _xifexpression;
  }
  
  protected Object _transform(final GNode node) {
    return node;
  }
  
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
