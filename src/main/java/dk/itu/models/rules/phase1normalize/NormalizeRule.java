/*
 * Rewrites a GNode tree in two top-down passes, each a TopDownStrategy holding its own rules, and
 * the second pass works on the tree the first one returns. Condition, language and pair inputs
 * pass through unchanged, so only a GNode is rewritten here. The public transform method picks the
 * handler from the runtime type of its argument.
 */
package dk.itu.models.rules.phase1normalize;

import com.google.common.base.Objects;

import dk.itu.models.rules.Rule;
import dk.itu.models.strategies.TopDownStrategy;

import java.util.Arrays;

import xtc.lang.cpp.CTag;
import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;
import xtc.tree.Node;
import xtc.util.Pair;

@SuppressWarnings("all")
public class NormalizeRule extends Rule {
  protected PresenceCondition _transform(final PresenceCondition cond) {
    return cond;
  }
  
  protected Language<CTag> _transform(final Language<CTag> lang) {
    return lang;
  }
  
  protected Pair<Object> _transform(final Pair<Object> pair) {
    return pair;
  }
  
  /**
   * Both strategies and all their rules are created fresh on each call, so no rule instance is
   * shared between calls or between the two passes.
   */
  protected Object _transform(final GNode node) {
    Node normalized = node;
    final TopDownStrategy firstPass = new TopDownStrategy();
    firstPass.<RemOneRule>register(new RemOneRule());
    firstPass.<RemZeroRule>register(new RemZeroRule());
    firstPass.<RemEmptyNodesRule>register(new RemEmptyNodesRule());
    firstPass.<SplitConditionalRule>register(new SplitConditionalRule());
    firstPass.<ConstrainNestedConditionalsRule>register(new ConstrainNestedConditionalsRule());
    firstPass.<ConditionPushDownRule>register(new ConditionPushDownRule());
    firstPass.<MergeSequentialMutexConditionalRule>register(new MergeSequentialMutexConditionalRule());
    firstPass.<ReorderSequentialMutexConditionalRule>register(new ReorderSequentialMutexConditionalRule());
    firstPass.<ExtractInitializerRule>register(new ExtractInitializerRule());
    firstPass.<ExtractConditionalFromGlobalVariableInitializerRule>register(new ExtractConditionalFromGlobalVariableInitializerRule());
    firstPass.<ExtractConditionalFromArrayDeclaratorRule>register(new ExtractConditionalFromArrayDeclaratorRule());
    firstPass.<ExtractConditionalFromFunctionDeclaratorRule>register(new ExtractConditionalFromFunctionDeclaratorRule());
    firstPass.<ExtractConditionalFromSwitchStatementRule>register(new ExtractConditionalFromSwitchStatementRule());
    normalized = ((Node) firstPass.transform(normalized));
    // The second pass gets the whole tree returned by the first pass, not the original node, so
    // its rules only ever see first-pass output.
    final TopDownStrategy secondPass = new TopDownStrategy();
    secondPass.<MergeConditionalsRule>register(new MergeConditionalsRule());
    secondPass.<OptimizeAssignmentExpressionRule>register(new OptimizeAssignmentExpressionRule());
    secondPass.<EnforceBracesInSelectionStatementRule>register(new EnforceBracesInSelectionStatementRule());
    secondPass.<SplitMultipleVariablesRule>register(new SplitMultipleVariablesRule());
    normalized = ((Node) secondPass.transform(normalized));
    Object _xifexpression = null;
    // If the two passes yield a tree equal to the input, the original node instance is returned
    // rather than the rewritten one; otherwise the rewritten tree is returned.
    boolean _equals = Objects.equal(normalized, node);
    boolean _not = (!_equals);
    if (_not) {
      _xifexpression = normalized;
    } else {
      _xifexpression = node;
    }
    return _xifexpression;
  }
  
  /**
   * Checks the runtime type in the order Language, GNode, Pair, PresenceCondition. Any other
   * argument throws IllegalArgumentException; null does too, because instanceof is false for it,
   * and the message then reads "Unhandled parameter types: [null]".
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
