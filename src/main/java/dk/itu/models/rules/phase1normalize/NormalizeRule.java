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

/**
 * Normalizes a tree in two top-down passes, with the second pass running on the output of the
 * first.
 */
@SuppressWarnings("all")
public class NormalizeRule extends Rule {
  /**
   * Conditions, languages and lists pass through unchanged; only a GNode starts the normalization.
   */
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
   * The second pass only ever sees the tree after the first pass has finished. Merging
   * conditionals, simplifying assignments, enforcing braces and splitting variables therefore work
   * on conditionals that were already split, constrained, pushed down, reordered and extracted.
   */
  protected Object _transform(final GNode node) {
    Node normalized = node;
    // All of these rules share one traversal. Each one handles its own node shapes and leaves
    // the rest alone.
    final TopDownStrategy firstPass = new TopDownStrategy();
    RemOneRule _remOneRule = new RemOneRule();
    firstPass.<RemOneRule>register(_remOneRule);
    RemZeroRule _remZeroRule = new RemZeroRule();
    firstPass.<RemZeroRule>register(_remZeroRule);
    RemEmptyNodesRule _remEmptyNodesRule = new RemEmptyNodesRule();
    firstPass.<RemEmptyNodesRule>register(_remEmptyNodesRule);
    SplitConditionalRule _splitConditionalRule = new SplitConditionalRule();
    firstPass.<SplitConditionalRule>register(_splitConditionalRule);
    ConstrainNestedConditionalsRule _constrainNestedConditionalsRule = new ConstrainNestedConditionalsRule();
    firstPass.<ConstrainNestedConditionalsRule>register(_constrainNestedConditionalsRule);
    ConditionPushDownRule _conditionPushDownRule = new ConditionPushDownRule();
    firstPass.<ConditionPushDownRule>register(_conditionPushDownRule);
    MergeSequentialMutexConditionalRule _mergeSequentialMutexConditionalRule = new MergeSequentialMutexConditionalRule();
    firstPass.<MergeSequentialMutexConditionalRule>register(_mergeSequentialMutexConditionalRule);
    ReorderSequentialMutexConditionalRule _reorderSequentialMutexConditionalRule = new ReorderSequentialMutexConditionalRule();
    firstPass.<ReorderSequentialMutexConditionalRule>register(_reorderSequentialMutexConditionalRule);
    ExtractInitializerRule _extractInitializerRule = new ExtractInitializerRule();
    firstPass.<ExtractInitializerRule>register(_extractInitializerRule);
    ExtractConditionalFromGlobalVariableInitializerRule _extractConditionalFromGlobalVariableInitializerRule = new ExtractConditionalFromGlobalVariableInitializerRule();
    firstPass.<ExtractConditionalFromGlobalVariableInitializerRule>register(_extractConditionalFromGlobalVariableInitializerRule);
    ExtractConditionalFromArrayDeclaratorRule _extractConditionalFromArrayDeclaratorRule = new ExtractConditionalFromArrayDeclaratorRule();
    firstPass.<ExtractConditionalFromArrayDeclaratorRule>register(_extractConditionalFromArrayDeclaratorRule);
    ExtractConditionalFromFunctionDeclaratorRule _extractConditionalFromFunctionDeclaratorRule = new ExtractConditionalFromFunctionDeclaratorRule();
    firstPass.<ExtractConditionalFromFunctionDeclaratorRule>register(_extractConditionalFromFunctionDeclaratorRule);
    ExtractConditionalFromSwitchStatementRule _extractConditionalFromSwitchStatementRule = new ExtractConditionalFromSwitchStatementRule();
    firstPass.<ExtractConditionalFromSwitchStatementRule>register(_extractConditionalFromSwitchStatementRule);
    Object _transform = firstPass.transform(normalized);
    normalized = ((Node) _transform);
    // This is a separate strategy, not more rules on firstPass, so that these rules run only
    // after every first-pass rule has been applied.
    final TopDownStrategy secondPass = new TopDownStrategy();
    MergeConditionalsRule _mergeConditionalsRule = new MergeConditionalsRule();
    secondPass.<MergeConditionalsRule>register(_mergeConditionalsRule);
    OptimizeAssignmentExpressionRule _optimizeAssignmentExpressionRule = new OptimizeAssignmentExpressionRule();
    secondPass.<OptimizeAssignmentExpressionRule>register(_optimizeAssignmentExpressionRule);
    EnforceBracesInSelectionStatementRule _enforceBracesInSelectionStatementRule = new EnforceBracesInSelectionStatementRule();
    secondPass.<EnforceBracesInSelectionStatementRule>register(_enforceBracesInSelectionStatementRule);
    SplitMultipleVariablesRule _splitMultipleVariablesRule = new SplitMultipleVariablesRule();
    secondPass.<SplitMultipleVariablesRule>register(_splitMultipleVariablesRule);
    Object _transform_1 = secondPass.transform(normalized);
    normalized = ((Node) _transform_1);
    Object _xifexpression = null;
    // When the result is equal to the input, the input instance is returned. An unchanged tree
    // therefore comes back as the same object that was passed in.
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
   * Dispatches on the runtime type, testing Language, GNode, Pair and PresenceCondition in that
   * order. Any other argument, including null, throws IllegalArgumentException.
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
