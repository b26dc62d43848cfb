/*
 * Rewrites a child list whose head is an AssignmentExpression node that holds Conditional
 * children. The expression is replaced by guarded copies of itself: one copy per collected
 * condition, then one copy for the negation of their disjunction, followed by the rest of the
 * list. The new list is then run once through a small TopDownStrategy that tidies conditionals.
 * All other inputs are returned unchanged.
 */
package dk.itu.models.rules.phase1normalize;

import com.google.common.base.Objects;

import dk.itu.models.rules.Rule;
import dk.itu.models.strategies.TopDownStrategy;

import java.util.Arrays;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions.Function1;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;

import xtc.lang.cpp.CTag;
import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;
import xtc.util.Pair;

/**
 * Splits an assignment expression that contains conditionals before its operator into one guarded
 * copy per condition,
 * plus a copy for the remaining case.
 */
@SuppressWarnings("all")
public class OptimizeAssignmentExpressionRule extends Rule {
  protected PresenceCondition _transform(final PresenceCondition cond) {
    return cond;
  }
  
  protected Language<CTag> _transform(final Language<CTag> lang) {
    return lang;
  }
  
  /**
   * Moves the conditions of the conditionals before the operator of an assignment expression
   * (all of them when it has no operator child) out to surrounding conditionals of the expression.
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
      boolean _equals = _name.equals("AssignmentExpression");
      _and_1 = _equals;
    }
    // Only a non-empty list whose head is a GNode named AssignmentExpression gets past this test.
    // Any other list is returned as it came in.
    if (_and_1) {
      Object _head_1 = pair.head();
      final GNode asgnExp = ((GNode) _head_1);
      final Function1<Object, Boolean> _function = (Object it) -> {
        boolean _and_2 = false;
        if (!(it instanceof GNode)) {
          _and_2 = false;
        } else {
          String _name_2 = ((GNode) it).getName();
          boolean _equals_1 = _name_2.equals("AssignmentOperator");
          _and_2 = _equals_1;
        }
        return Boolean.valueOf(_and_2);
      };
      // Locates the AssignmentOperator child. Its index decides which Conditional children
      // contribute conditions below: those before it, or all of them when there is none.
      Object operator = IterableExtensions.<Object>findFirst(asgnExp, _function);
      int opIndex = asgnExp.indexOf(operator);
      Iterable<PresenceCondition> pcs = null;
      // With no operator child, every Conditional child is collected. Otherwise only those whose
      // index is below the operator's index are collected, so conditionals on the right-hand side
      // play no part.
      boolean _equals = (opIndex == (-1));
      if (_equals) {
        final Function1<Object, Boolean> _function_1 = (Object it) -> {
          boolean _and_3 = false;
          if (!(it instanceof GNode)) {
            _and_3 = false;
          } else {
            String _name_3 = ((GNode) it).getName();
            boolean _equals_2 = _name_3.equals("Conditional");
            _and_3 = _equals_2;
          }
          return Boolean.valueOf(_and_3);
        };
        Iterable<Object> _filter = IterableExtensions.filter(asgnExp, _function_1);
        final Function1<Object, PresenceCondition> _function_2 = (Object node) -> {
          // Relies on each Conditional holding its condition as child 0; the cast fails for any
          // other layout.
          return ((PresenceCondition) ((GNode) node).get(0));
        };
        pcs = IterableExtensions.map(_filter, _function_2);
      } else {
        final Function1<Object, Boolean> _function_3 = (Object it) -> {
          boolean _and_4 = false;
          boolean _and_5 = false;
          if (!(it instanceof GNode)) {
            _and_5 = false;
          } else {
            String _name_3 = ((GNode) it).getName();
            boolean _equals_2 = _name_3.equals("Conditional");
            _and_5 = _equals_2;
          }
          if (!_and_5) {
            _and_4 = false;
          } else {
            int _indexOf = asgnExp.indexOf(it);
            boolean _lessThan = (_indexOf < opIndex);
            _and_4 = _lessThan;
          }
          return Boolean.valueOf(_and_4);
        };
        Iterable<Object> _filter_1 = IterableExtensions.filter(asgnExp, _function_3);
        final Function1<Object, PresenceCondition> _function_4 = (Object node) -> {
          return ((PresenceCondition) ((GNode) node).get(0));
        };
        pcs = IterableExtensions.map(_filter_1, _function_4);
      }
      // Folds the collected conditions into one disjunction. For conditions A then B it yields B
      // or A; with a single condition it is that condition itself.
      PresenceCondition disjunctionPC = null;
      for (final PresenceCondition pc : pcs) {
        PresenceCondition nextPC = null;
        boolean _equals_2 = Objects.equal(disjunctionPC, null);
        if (_equals_2) {
          nextPC = pc;
        } else {
          nextPC = pc.or(disjunctionPC);
        }
        disjunctionPC = nextPC;
      }
      // With zero collected conditions the disjunction stays null, so the list is returned
      // unchanged and not() is never called on null.
      int _size = IterableExtensions.size(pcs);
      boolean _greaterThan = (_size > 0);
      if (_greaterThan) {
        // Builds the list from the back: the tail first, then the remainder copy guarded by not(A
        // or B), so that copy ends up last among the new copies.
        Pair<Object> newPair = pair.tail();
        PresenceCondition _not_1 = disjunctionPC.not();
        Object _head_2 = pair.head();
        GNode _create = GNode.create("Conditional", _not_1, _head_2);
        Pair<Object> _pair = new Pair<Object>(_create, newPair);
        newPair = _pair;
        List<PresenceCondition> _list = IterableExtensions.<PresenceCondition>toList(pcs);
        // The conditions are prepended in reverse, so the output keeps their original order. For
        // A, B the result is Conditional(A, exp), Conditional(B, exp), Conditional(not(A or B),
        // exp), then the tail. Every copy shares the same expression node.
        List<PresenceCondition> _reverseView = ListExtensions.<PresenceCondition>reverseView(_list);
        for (final PresenceCondition pc_1 : _reverseView) {
          {
            Object _head_3 = pair.head();
            GNode _create_1 = GNode.create("Conditional", pc_1, _head_3);
            Pair<Object> _pair_1 = new Pair<Object>(_create_1, newPair);
            newPair = _pair_1;
          }
        }
        // Lets the listed rules act on the new copies. For example, when A or B always holds, the
        // remainder's condition is false, and RemZeroRule drops a head Conditional whose only
        // condition is false.
        final TopDownStrategy tdn = new TopDownStrategy();
        tdn.<RemOneRule>register(new RemOneRule());
        tdn.<RemZeroRule>register(new RemZeroRule());
        tdn.<ConstrainNestedConditionalsRule>register(new ConstrainNestedConditionalsRule());
        return ((Pair<Object>) tdn.transform(newPair));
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
