package app.test.rules;

import org.junit.runner.Description;

import statements.TestStatement;

/**
 * Base for rules that replace a statement with a wrapped one when applied.
 */
public abstract class RuleWrapper {

    /**
     * Returns the wrapped version of the given statement.
     */
    public final TestStatement wrapRule(TestStatement rule) {
        return new TestStatement (){};
    }

    /**
     * wrapRule is final, so subclasses change the result only by overriding apply.
     */
    public TestStatement apply(TestStatement rule, Description description) {
        return wrapRule(rule);
    }
}
