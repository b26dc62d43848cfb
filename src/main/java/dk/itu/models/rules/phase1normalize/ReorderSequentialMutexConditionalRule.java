/*
 * Swaps the first two elements of a child list when both are Conditionals with one condition each,
 * their conditions are mutually exclusive, and the first condition's text is longer. It uses the
 * ancestors list from AncestorGuaranteedRule to leave lists directly under an
 * ExternalDeclarationList untouched. After a swap, the shorter condition comes first and the rest
 * of the list keeps its order.
 */
package dk.itu.models.rules.phase1normalize;

import com.google.common.collect.Iterables;

import dk.itu.models.rules.AncestorGuaranteedRule;

import java.util.Arrays;

import org.eclipse.xtext.xbase.lib.Conversions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;

import xtc.lang.cpp.CTag;
import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;
import xtc.util.Pair;

@SuppressWarnings("all")
public class ReorderSequentialMutexConditionalRule extends AncestorGuaranteedRule {
  protected PresenceCondition _transform(final PresenceCondition cond) {
    return cond;
  }
  
  protected Language<CTag> _transform(final Language<CTag> lang) {
    return lang;
  }
  
  /**
   * Swaps two adjacent mutually exclusive conditionals when the first one has the longer condition.
   */
  protected Pair<Object> _transform(final Pair<Object> pair) {
    Pair<Object> _xifexpression = null;
    boolean _and = false;
    boolean _and_1 = false;
    boolean _isEmpty = pair.isEmpty();
    boolean _not = (!_isEmpty);
    if (!_not) {
      _and_1 = false;
    } else {
      // At least two elements are needed, because the second element is read through
      // tail().head().
      int _size = pair.size();
      boolean _greaterEqualsThan = (_size >= 2);
      _and_1 = _greaterEqualsThan;
    }
    if (!_and_1) {
      _and = false;
    } else {
      // The innermost ancestor decides the case: when it is an ExternalDeclarationList, no
      // reordering happens.
      String _name = IterableExtensions.last(this.ancestors).getName();
      boolean _equals = _name.equals("ExternalDeclarationList");
      boolean _not_1 = (!_equals);
      _and = _not_1;
    }
    boolean _and_2 = false;
    if (!_and) {
      _and_2 = false;
    } else {
      Object _head = pair.head();
      _and_2 = (_head instanceof GNode);
    }
    boolean _and_3 = false;
    if (!_and_2) {
      _and_3 = false;
    } else {
      Object _head_1 = pair.head();
      String _name_1 = ((GNode) _head_1).getName();
      boolean _equals_1 = _name_1.equals("Conditional");
      _and_3 = _equals_1;
    }
    boolean _and_4 = false;
    if (!_and_3) {
      _and_4 = false;
    } else {
      Object _head_2 = pair.head();
      // Both Conditionals must carry exactly one PresenceCondition child, so that the first
      // filtered element is the only condition being compared.
      Iterable<PresenceCondition> _filter = Iterables.<PresenceCondition>filter(((GNode) _head_2), PresenceCondition.class);
      int _size_1 = IterableExtensions.size(_filter);
      boolean _equals_2 = (_size_1 == 1);
      _and_4 = _equals_2;
    }
    boolean _and_5 = false;
    if (!_and_4) {
      _and_5 = false;
    } else {
      Object _head_3 = pair.tail().head();
      _and_5 = (_head_3 instanceof GNode);
    }
    boolean _and_6 = false;
    if (!_and_5) {
      _and_6 = false;
    } else {
      Object _head_4 = pair.tail().head();
      String _name_2 = ((GNode) _head_4).getName();
      boolean _equals_3 = _name_2.equals("Conditional");
      _and_6 = _equals_3;
    }
    boolean _and_7 = false;
    if (!_and_6) {
      _and_7 = false;
    } else {
      Object _head_5 = pair.tail().head();
      Iterable<PresenceCondition> _filter_1 = Iterables.<PresenceCondition>filter(((GNode) _head_5), PresenceCondition.class);
      int _size_2 = IterableExtensions.size(_filter_1);
      boolean _equals_4 = (_size_2 == 1);
      _and_7 = _equals_4;
    }
    boolean _and_8 = false;
    if (!_and_7) {
      _and_8 = false;
    } else {
      Object _head_6 = pair.head();
      Iterable<PresenceCondition> _filter_2 = Iterables.<PresenceCondition>filter(((GNode) _head_6), PresenceCondition.class);
      // Unwraps the filtered condition to an array and takes index 0, which the earlier size check
      // guarantees exists.
      PresenceCondition _get = ((PresenceCondition[])Conversions.unwrapArray(_filter_2, PresenceCondition.class))[0];
      Object _head_7 = pair.tail().head();
      Iterable<PresenceCondition> _filter_3 = Iterables.<PresenceCondition>filter(((GNode) _head_7), PresenceCondition.class);
      PresenceCondition _get_1 = ((PresenceCondition[])Conversions.unwrapArray(_filter_3, PresenceCondition.class))[0];
      boolean _isMutuallyExclusive = _get.isMutuallyExclusive(_get_1);
      _and_8 = _isMutuallyExclusive;
    }
    boolean _and_9 = false;
    if (!_and_8) {
      _and_9 = false;
    } else {
      Object _head_8 = pair.head();
      Iterable<PresenceCondition> _filter_4 = Iterables.<PresenceCondition>filter(((GNode) _head_8), PresenceCondition.class);
      PresenceCondition _get_2 = ((PresenceCondition[])Conversions.unwrapArray(_filter_4, PresenceCondition.class))[0];
      // Compares the length of each condition's printed form. If the first prints as 12 characters
      // and the second as 5, they are swapped; equal lengths keep the order.
      String _string = _get_2.toString();
      int _length = _string.length();
      Object _head_9 = pair.tail().head();
      Iterable<PresenceCondition> _filter_5 = Iterables.<PresenceCondition>filter(((GNode) _head_9), PresenceCondition.class);
      PresenceCondition _get_3 = ((PresenceCondition[])Conversions.unwrapArray(_filter_5, PresenceCondition.class))[0];
      String _string_1 = _get_3.toString();
      int _length_1 = _string_1.length();
      // The strict comparison means the swapped pair no longer matches, since the first is now
      // shorter, so repeated application does not swap the same two back and forth.
      boolean _greaterThan = (_length > _length_1);
      _and_9 = _greaterThan;
    }
    if (_and_9) {
      Pair<Object> _tail = pair.tail();
      Object _head_10 = _tail.head();
      // Builds [second, first] and then appends the list from the third element on. For example,
      // [C1, C2, X] becomes [C2, C1, X].
      Pair<Object> _pair = new Pair<Object>(_head_10);
      Object _head_11 = pair.head();
      Pair<Object> _add = _pair.add(_head_11);
      Pair<Object> _tail_1 = pair.tail();
      Pair<Object> _tail_2 = _tail_1.tail();
      _xifexpression = _add.append(_tail_2);
    } else {
      // Every other case, including a list under an ExternalDeclarationList, returns the input
      // instance unchanged.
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
