/*
 * Parses a small C subset by recursive descent into GNode trees, where each Conditional holds a
 * branch's presence condition followed by that branch's items. Unlike the xtc library's SuperC,
 * which preprocesses #include and #define and expands macros, this stub drops those lines and
 * leaves macro names as plain identifiers. #if conditions here accept only !, &&, ||, parentheses,
 * identifiers, defined and numbers, whereas the C preprocessor also evaluates arithmetic and
 * comparisons.
 */
package xtc.lang.cpp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import xtc.lang.cpp.PresenceConditionManager.PresenceCondition;
import xtc.lang.cpp.Syntax.Language;
import xtc.tree.GNode;

/**
 * Stand-in for the xtc library's SuperC parser. It reads a small subset of C: declarations with
 * basic type specifiers, pointer, array and function declarators and initializers; function
 * definitions; expression, if, switch, case, default, return and break statements; and #if, #ifdef,
 * #ifndef, #elif, #else and #endif, as Conditional nodes. #include and #define lines are skipped.
 */
@SuppressWarnings("all")
public class SuperC {
  private static final PresenceConditionManager PCM = new PresenceConditionManager();

  private static final String SPECIFIERS = " int char short long signed unsigned void float double const static extern ";

  private static final String IF = " #if #ifdef #ifndef ";

  private static final String[] OPERATORS = { " || ", " && ", " == != ", " < > <= >= ", " + - ", " * / % " };

  private static final String[] LEVELS = { "LogicalOR", "LogicalAnd", "Equality", "Relational", "Additive", "Multiplicative" };

  private static final Pattern TOKEN = Pattern.compile("\\s+|([A-Za-z_]\\w*)|(\\d\\w*|'(\\\\.|[^'\\\\])*'|\"(\\\\.|[^\"\\\\])*\")"
    + "|[-+*/%=!<>]=|&&|\\|\\||\\+\\+|--|.");

  private final List<Language<CTag>> ts = new ArrayList<Language<CTag>>();

  private final List<Integer> lines = new ArrayList<Integer>();

  private int p = 0;

  private PresenceCondition guard = PCM.newTrue();

  public static GNode parse(final File file) throws Exception {
    String text = Pattern.compile("\"(\\\\.|[^\"\\\\\n])*\"|'(\\\\.|[^'\\\\\n])*'|//[^\n]*|/\\*(?s:.*?)\\*/")
      .matcher(Files.readString(file.toPath()).replace("\r", "")).replaceAll(r ->
        Matcher.quoteReplacement(r.group().startsWith("/") ? r.group().replaceAll("[^\n]", " ") : r.group()));
    SuperC c = new SuperC();
    int n = 0;
    for (String line : text.split("\n", -1)) {
      Matcher m = Pattern.compile("\\s*#\\s*(\\w*)(.*)").matcher(line);
      n++;
      if (!m.matches()) {
        c.lex(line, n);
      } else if (!m.group(1).matches("include|define")) {
        // #ifndef X reads as !X, #else as 1, defined(X) and defined X as X
        String d = m.group(1);
        c.add("#" + d, null, n);
        c.lex((d.equals("ifndef") ? "!" : d.equals("else") ? "1 " : "")
          + m.group(2).replaceAll("\\bdefined\\b\\s*(?:\\(\\s*(\\w+)\\s*\\)|(\\w+))", "$1$2"), n);
        c.add("end of line", null, n);
      }
    }
    c.add("end of file", null, n);
    GNode unit = GNode.create("TranslationUnit", c.list("ExternalDeclarationList", c::external));
    c.expect("end of file");
    return unit;
  }

  private void add(final String s, final CTag tag, final int line) {
    ts.add(tag == CTag.IDENTIFIER || tag == CTag.CONSTANT ? new Syntax.Text<CTag>(tag, s) : new Language<CTag>(tag, s));
    lines.add(line);
  }

  private void lex(final String line, final int n) {
    // a character outside the subset is a punctuator that no rule takes
    for (Matcher m = TOKEN.matcher(line); m.find();) {
      if (!m.group().isBlank()) {
        add(m.group(), m.group(2) != null ? CTag.CONSTANT : m.group(1) == null ? CTag.PUNCTUATOR
          : (SPECIFIERS + "if else switch case default return break while do for goto continue struct union enum typedef sizeof defined ")
          .contains(" " + m.group() + " ") ? CTag.KEYWORD : CTag.IDENTIFIER, n);
      }
    }
  }

  private RuntimeException error() {
    return new RuntimeException("line " + lines.get(p) + ": unexpected '" + ts.get(p) + "'");
  }

  private boolean is(final String s) {
    return ts.get(p).toString().equals(s);
  }

  private boolean in(final String words) {
    return words.contains(" " + ts.get(p) + " ");
  }

  private Language<CTag> next() {
    return ts.get(p++);
  }

  private Language<CTag> expect(final String s) {
    if (!is(s)) {
      throw error();
    }
    return next();
  }

  // a node of the given children that are not null
  private static GNode n(final String name, final Object... children) {
    List<Object> list = new ArrayList<Object>(Arrays.asList(children));
    list.removeIf(o -> o == null);
    return GNode.create(name, list.toArray());
  }

  private GNode list(final String name, final Supplier<Object> item) {
    return n(name, items(item).toArray());
  }

  // the items up to the end of the list or branch; a Conditional holds items in each branch
  private List<Object> items(final Supplier<Object> item) {
    List<Object> items = new ArrayList<Object>();
    while (!in(" ) } #elif #else #endif ") && !is("end of file")) {
      items.add(in(IF) ? conditional(() -> items(item)) : item.get());
    }
    items.removeIf(o -> o == null);
    return items;
  }

  private GNode conditional(final Supplier<List<Object>> branch) {
    List<Object> children = new ArrayList<Object>();
    PresenceCondition outer = guard;
    PresenceCondition rest = guard;
    do {
      p++;
      PresenceCondition own = condition(true);
      expect("end of line");
      guard = rest.and(own);
      rest = rest.and(own.not());
      List<Object> items = branch.get();
      if (!items.isEmpty()) {
        children.add(guard);
        children.addAll(items);
      }
    } while (in(" #elif #else "));
    guard = outer;
    expect("#endif");
    expect("end of line");
    return children.isEmpty() ? null : GNode.create("Conditional", children.toArray());
  }

  private PresenceCondition condition(final boolean or) {
    PresenceCondition pc = or ? condition(false) : not();
    while (is(or ? "||" : "&&")) {
      p++;
      pc = or ? pc.or(condition(false)) : pc.and(not());
    }
    return pc;
  }

  private PresenceCondition not() {
    String s = next().toString();
    if (s.equals("!")) {
      return not().not();
    } else if (s.equals("(")) {
      PresenceCondition pc = condition(true);
      expect(")");
      return pc;
    } else if (ts.get(p - 1).tag() == CTag.IDENTIFIER) {
      return PCM.variable(s);
    } else if (s.matches("\\d\\w*")) {
      return s.matches("(0+|0[xX]0+)[uUlL]*") ? PCM.newFalse() : PCM.newTrue();
    }
    p--;
    throw error();
  }

  private Supplier<Object> separated(final Supplier<Object> item) {
    return () -> is(",") ? next() : item.get();
  }

  private List<Object> specifiers() {
    List<Object> specifiers = new ArrayList<Object>();
    while (in(SPECIFIERS)) {
      specifiers.add(next());
    }
    if (specifiers.isEmpty()) {
      throw error();
    }
    return specifiers;
  }

  private Object external() {
    List<Object> specifiers = specifiers();
    GNode declarator = declarator();
    if (!is("{") || !declarator.getName().equals("FunctionDeclarator")) {
      return declaration(specifiers, declarator);
    }
    specifiers.add(declarator);
    return n("FunctionDefinition", n("FunctionPrototype", specifiers.toArray()), compound());
  }

  private GNode declaration(final List<Object> specifiers, final GNode declarator) {
    specifiers.add(declarator);
    specifiers.add(initializerOpt());
    GNode list = n("DeclaringList", specifiers.toArray());
    while (is(",")) {
      list = n("DeclaringList", list, next(), declarator(), initializerOpt());
    }
    return n("Declaration", list, expect(";"));
  }

  private GNode initializerOpt() {
    return is("=") ? n("InitializerOpt", next(), initializer()) : null;
  }

  private Object initializer() {
    return is("{") ? n("Initializer", next(), list("MatchedInitializerList", separated(this::initializer)), expect("}"))
      : n("Initializer", expression());
  }

  private GNode declarator() {
    if (is("*")) {
      return n("UnaryIdentifierDeclarator", next(), declarator());
    } else if (ts.get(p).tag() != CTag.IDENTIFIER) {
      throw error();
    }
    GNode d = n("SimpleDeclarator", next());
    while (in(" [ ( ")) {
      d = is("[") ? n("ArrayDeclarator", d, n("ArrayAbstractDeclarator", next(), is("]") ? null : expression(), expect("]")))
        : n("FunctionDeclarator", d, n("PostfixingFunctionDeclarator", next(),
          n("ParameterTypeListOpt", is(")") ? null : list("ParameterList", separated(this::parameter))), expect(")")));
    }
    return d;
  }

  private Object parameter() {
    List<Object> children = specifiers();
    if (is("*") || ts.get(p).tag() == CTag.IDENTIFIER) {
      children.add(declarator());
    }
    return n("ParameterDeclaration", children.toArray());
  }

  private GNode compound() {
    return n("CompoundStatement", expect("{"), list("DeclarationOrStatementList",
      () -> in(SPECIFIERS) ? declaration(specifiers(), declarator()) : statement()), expect("}"));
  }

  private Object statement() {
    if (in(IF)) {
      return conditional(() -> List.of(statement()));
    } else if (is("{")) {
      return compound();
    } else if (in(" if switch ")) {
      Object[] c = { next(), expect("("), expression(), expect(")"), statement(), null, null };
      if (c[0].toString().equals("if") && is("else")) {
        c[5] = next();
        c[6] = statement();
      }
      return n("SelectionStatement", c);
    } else if (is("case")) {
      return n("LabeledStatement", next(), expression(), expect(":"));
    } else if (is("default")) {
      return n("LabeledStatement", next(), expect(":"));
    } else if (is("return")) {
      return n("ReturnStatement", next(), n("ExpressionOpt", is(";") ? null : expression()), expect(";"));
    } else if (is("break")) {
      return n("BreakStatement", next(), expect(";"));
    }
    return n("ExpressionStatement", expression(), expect(";"));
  }

  private Object expression() {
    Object left = binary(0);
    return in(" = += -= *= /= %= ") ? n("AssignmentExpression", left, n("AssignmentOperator", next()), expression()) : left;
  }

  private Object binary(final int level) {
    if (level == LEVELS.length) {
      return unary();
    }
    Object left = binary(level + 1);
    while (in(OPERATORS[level])) {
      left = n(LEVELS[level] + "Expression", left, next(), binary(level + 1));
    }
    return left;
  }

  private Object unary() {
    if (in(" - ! ~ * & ++ -- ")) {
      return n("UnaryExpression", next(), unary());
    }
    Object e = primary();
    while (in(" ++ -- [ ( ")) {
      e = is("++") ? n("PostincrementExpression", e, next()) : is("--") ? n("PostdecrementExpression", e, next())
        : is("[") ? n("Subscript", e, next(), expression(), expect("]"))
        : n("FunctionCall", e, next(), is(")") ? null : list("ExpressionList", separated(this::expression)), expect(")"));
    }
    return e;
  }

  private Object primary() {
    if (in(IF)) {
      return conditional(() -> List.of(expression()));
    } else if (is("(")) {
      return n("PrimaryExpression", next(), expression(), expect(")"));
    } else if (ts.get(p).tag() == CTag.IDENTIFIER) {
      return n("PrimaryIdentifier", next());
    } else if (ts.get(p).tag() == CTag.CONSTANT) {
      return next();
    }
    throw error();
  }
}
