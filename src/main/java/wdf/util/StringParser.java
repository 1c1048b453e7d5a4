/*
 * Evaluates an arithmetic expression of numbers, parentheses and + - * / by recursive descent over
 * a StreamTokenizer. eval reads one operand; if an operator follows, it evaluates the rest of the
 * input recursively as the right operand and combines the two in operation. There is no precedence
 * and the rightmost operator binds first: "2*3+4" gives 2*(3+4)=14 and "8-2-1" gives 8-(2-1)=7.
 */
package wdf.util;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;

public class StringParser {
    private StreamTokenizer tokens = null;

    public StringParser(String str) {
        this.tokens = new StreamTokenizer(new StringReader(str));
        // '/' must be ordinary because StreamTokenizer treats it as a comment character by default
        // and would swallow the rest of the line.
        this.tokens.ordinaryChar('/');
        // '-' is an operator too, so "8-2" is a subtraction rather than 8 followed by -2. A '-'
        // where an operand is expected still makes a negative number.
        this.tokens.ordinaryChar('-');
    }

    private void log(String msg) {
        // Throws rather than logs, with the tokenizer's current state appended, which aborts the
        // whole evaluation.
        throw new RuntimeException(msg + tokens.toString());
    }

    public double eval(int level) throws IOException {


        double left = 0, right = 0;
        int token = tokens.nextToken();
        System.out.println(level + "  " + token);

        if (token == '(') {
            left = eval(level + 1);
            if (tokens.nextToken() != ')') {
                log("expected ')'");
            }
        } else if (token == StreamTokenizer.TT_NUMBER) {
            left = tokens.nval;
        } else if (token == '-' && tokens.nextToken() == StreamTokenizer.TT_NUMBER) {
            left = -tokens.nval;
        } else {
            log("Syntax error");
        }

        int op = tokens.nextToken();
        System.out.println(level + "  " + op);
        if (op != '+' && op != '-' && op != '*' && op != '/') {
            // A non-operator such as ')' or end of input is pushed back, so the caller that opened
            // the parenthesis can read it.
            tokens.pushBack();
            return left;
        }
        // level only feeds the trace output and does not affect the result.
        right = eval(level + 1);
        return operation(level, op, left, right);
    }

    private double operation(int level, int op, double left, double right) {
        double rval = 0.0;
        switch (op) {
            case '+':
                rval = left + right;
                break;
            case '-':
                rval = left - right;
                break;
            case '*':
                rval = left * right;
                break;
            case '/':
                rval = left / right;
                break;
            default:
                throw new IllegalArgumentException("illegal operator: "
                                + (char) op);
        }
        return rval;
    }

    public static void main(String[] args) throws IOException {

        StringParser Parser = new StringParser("(((3+4)*2)+3)/8)");
        double d = Parser.eval(0);
        System.out.println(d);

    }
}
