/*
 * Removes a Conditional from the head of a child list when it has exactly one condition and that
 * condition is always false, together with all of its children. Every other input is returned
 * unchanged, so lists that do not match keep their instance.
 */
package dk.itu.models.rules.phase1normalize;

import com.google.common.collect.Iterables;

import dk.itu.models.rules.Rule;

import java.util.Arrays;

import org.eclipse.xtext.xbase.lib.IterableExtensions;

import xtc.lang.cpp.CTag;
import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;
import xtc.util.Pair;

@SuppressWarnings("all")
public class RemZeroRule extends Rule {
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
      // Conditionals holding more than one PresenceCondition child fail here, even when one of
      // their conditions is false.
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
      Object _get = ((GNode) _head_3).get(0);
      boolean _isFalse = ((PresenceCondition) _get).isFalse();
      _and_3 = _isFalse;
    }
    if (_and_3) {
      // The whole guarded block is dropped, not just its condition. For example,
      // [Conditional(false, X), Y] becomes [Y].
      _xifexpression = pair.tail();
    } else {
      _xifexpression = pair;
    }
    return _xifexpression;
  }
  
  protected Object _transform(final GNode node) {
    return node;
  }
  
  /**
   * Dispatch works as in the other rules; an unhandled type or null throws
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
