/*
 * Drops an ExpressionOpt node that has no children from the front of a child list. An
 * ExpressionOpt with any child, any other node, a non-node head and an empty list are all returned
 * unchanged, and nodes, conditions and languages pass through as they are.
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
public class RemEmptyNodesRule extends Rule {
  protected PresenceCondition _transform(final PresenceCondition cond) {
    return cond;
  }
  
  protected Language<CTag> _transform(final Language<CTag> lang) {
    return lang;
  }
  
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
    // The name test runs only once the head is known to be a GNode, so the cast is always checked
    // first.
    if (_and) {
      Object _head_1 = pair.head();
      final GNode headNode = ((GNode) _head_1);
      boolean _and_1 = false;
      String _name = headNode.getName();
      boolean _equals = _name.equals("ExpressionOpt");
      if (!_equals) {
        _and_1 = false;
      } else {
        boolean _isEmpty_1 = headNode.isEmpty();
        _and_1 = _isEmpty_1;
      }
      // Both tests must hold. For example, the list [ExpressionOpt(), X] becomes [X], while
      // [ExpressionOpt(Y), X] stays as it is.
      if (_and_1) {
        _xifexpression = pair.tail();
      } else {
        _xifexpression = pair;
      }
    } else {
      _xifexpression = pair;
    }
    return _xifexpression;
  }
  
  protected Object _transform(final GNode node) {
    return node;
  }
  
  /**
   * Picks the handler from the runtime type; any other type, or null, throws
   * IllegalArgumentException.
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
