package xtc.lang.cpp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.logicng.formulas.FType;
import org.logicng.formulas.Formula;
import org.logicng.formulas.FormulaFactory;
import org.logicng.formulas.Literal;
import org.logicng.transformations.qmc.QuineMcCluskeyAlgorithm;

/**
 * Stand-in for the xtc library's PresenceConditionManager: makes presence conditions, boolean
 * formulas over configuration variables, on LogicNG.
 */
@SuppressWarnings("all")
public class PresenceConditionManager {
  private static final FormulaFactory FACTORY = new FormulaFactory();

  private static final Map<Formula, Formula> MINIMAL = new HashMap<Formula, Formula>();

  public PresenceCondition newTrue() {
    return new PresenceCondition(FACTORY.verum());
  }

  public PresenceCondition newFalse() {
    return new PresenceCondition(FACTORY.falsum());
  }

  /**
   * The condition that the configuration variable is defined.
   */
  public PresenceCondition variable(final String name) {
    return new PresenceCondition(FACTORY.variable(name));
  }

  /**
   * A condition kept as its minimal disjunctive normal form, so that equivalent conditions print
   * the same text and a condition that always or never holds is the constant true or false.
   */
  public static class PresenceCondition {
    private final Formula formula;

    private PresenceCondition(final Formula formula) {
      this.formula = MINIMAL.computeIfAbsent(formula, QuineMcCluskeyAlgorithm::compute);
    }

    public PresenceCondition and(final PresenceCondition other) {
      return new PresenceCondition(FACTORY.and(formula, other.formula));
    }

    public PresenceCondition or(final PresenceCondition other) {
      return new PresenceCondition(FACTORY.or(formula, other.formula));
    }

    public PresenceCondition not() {
      return new PresenceCondition(formula.negate());
    }

    public boolean isTrue() {
      return formula.type() == FType.TRUE;
    }

    public boolean isFalse() {
      return formula.type() == FType.FALSE;
    }

    /**
     * Whether no configuration satisfies both conditions.
     */
    public boolean isMutuallyExclusive(final PresenceCondition other) {
      return and(other).isFalse();
    }

    /**
     * Whether both conditions hold in the same configurations.
     */
    public boolean is(final PresenceCondition other) {
      return formula.isEquivalentTo(other.formula);
    }

    /**
     * The condition in C preprocessor syntax: 1, 0, or terms of defined(X) joined by || and &&.
     */
    public String toString() {
      if (formula.isConstantFormula()) {
        return isTrue() ? "1" : "0";
      }
      List<String> terms = new ArrayList<String>();
      for (Formula term : formula.type() == FType.OR ? formula : List.of(formula)) {
        List<String> literals = new ArrayList<String>();
        for (Literal literal : term.literals()) {
          literals.add((literal.phase() ? "" : "!") + "defined(" + literal.name() + ")");
        }
        terms.add(String.join(" && ", literals));
      }
      return String.join(" || ", terms);
    }
  }
}
