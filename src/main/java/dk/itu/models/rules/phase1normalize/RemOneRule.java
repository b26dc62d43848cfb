/*
 * Unwraps a Conditional at the head of a child list when its only condition is always true. The
 * node is replaced in place by the children that Extensions.getChildrenGuardedBy returns for that
 * condition, and these are followed by the rest of the list. Conditionals with several conditions,
 * or with a condition that is not always true, are left alone.
 */
package dk.itu.models.rules.phase1normalize;

import com.google.common.collect.Iterables;

import dk.itu.models.Extensions;
import dk.itu.models.rules.Rule;

import java.util.Arrays;

import org.eclipse.xtext.xbase.lib.IterableExtensions;

import xtc.lang.cpp.CTag;
import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;
import xtc.util.Pair;

@SuppressWarnings("all")
public class RemOneRule extends Rule {
  protected PresenceCondition _transform(final PresenceCondition cond) {
    return cond;
  }
  
  protected Language<CTag> _transform(final Language<CTag> lang) {
    return lang;
  }
  
  protected Pair<Object> _transform(final Pair<Object> pair) {
    Pair<Object> _xifexpression = null;
    boolean _and = false;
    boolean _and_1 = false;
    boolean _isEmpty = pair.isEmpty();
    boolean _not = (!_isEmpty);
    if (!_not) {
      _and_1 = false;
    } else {
      Object _head = pair.head();
      _and_1 = (_head instanceof GNode);
    }
    if (!_and_1) {
      _and = false;
    } else {
      Object _head_1 = pair.head();
      String _name = ((GNode) _head_1).getName();
      boolean _equals = _name.equals("Conditional");
      _and = _equals;
    }
    boolean _and_2 = false;
    if (!_and) {
      _and_2 = false;
    } else {
      Object _head_2 = pair.head();
      // Counts the PresenceCondition children of the node, wherever they sit. A Conditional with
      // two or more conditions fails this test and is kept whole.
      Iterable<PresenceCondition> _filter = Iterables.<PresenceCondition>filter(((GNode) _head_2), PresenceCondition.class);
      int _size = IterableExtensions.size(_filter);
      boolean _equals_1 = (_size == 1);
      _and_2 = _equals_1;
    }
    boolean _and_3 = false;
    if (!_and_2) {
      _and_3 = false;
    } else {
      Object _head_3 = pair.head();
      // Assumes the single condition is child 0; if it sat at another index, this cast would fail.
      Object _get = ((GNode) _head_3).get(0);
      boolean _isTrue = ((PresenceCondition) _get).isTrue();
      _and_3 = _isTrue;
    }
    if (_and_3) {
      Object _head_4 = pair.head();
      Object _head_5 = pair.head();
      Object _get_1 = ((GNode) _head_5).get(0);
      // The children are taken for the node's own condition. For example, [Conditional(true, X,
      // Y), Z] becomes the returned children of that node, followed by Z.
      final Pair<Object> childrenGuardedBy = Extensions.getChildrenGuardedBy(((GNode) _head_4), ((PresenceCondition) _get_1));
      Pair<Object> _tail = pair.tail();
      _xifexpression = childrenGuardedBy.append(_tail);
    } else {
      // Any other list, including an empty one, is returned as the same instance.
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
