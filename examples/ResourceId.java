/*
 * Looks up a public static field of the nested class PACKAGE.R$TYPE by reflection, using the three
 * command-line arguments. It prints the field's value as a zero-padded eight-digit hex number, or
 * each element of an int array on its own line. A missing class or field prints a message and
 * exits with status 1.
 */
import java.lang.reflect.Field;

/**
 * Prints the id of a resource in hex, or each id of a styleable, one a line.
 * Usage: java -cp target/classes examples/ResourceId.java PACKAGE TYPE NAME
 */
public class ResourceId {
    public static void main(String[] args) throws Exception {
        if (args.length != 3) {
            System.err.println("usage: ResourceId PACKAGE TYPE NAME");
            System.exit(1);
        }
        Field field;
        try {
            // "R$" is the binary-name separator for a nested class, so forName finds R.TYPE;
            // getField finds only public fields.
            field = Class.forName(args[0] + ".R$" + args[1]).getField(args[2]);
        } catch (ClassNotFoundException e) {
            System.err.println(args[0] + ".R has no type " + args[1]);
            System.exit(1);
            // The return lets field count as assigned on every path below, since the language
            // cannot know that exit never returns.
            return;
        } catch (NoSuchFieldException e) {
            System.err.println(args[0] + ".R." + args[1] + " has no " + args[2]);
            System.exit(1);
            return;
        }
        Object value = field.get(null);
        if (value instanceof int[]) {
            for (int id : (int[]) value) {
                // An id of 5 prints as 0x00000005, so every id takes exactly ten characters.
                System.out.printf("0x%08x%n", id);
            }
        } else {
            System.out.printf("0x%08x%n", value);
        }
    }
}
