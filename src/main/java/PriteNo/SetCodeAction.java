/*
 * Runs the rsb:setm step, in which each line of the element text has the form property=value. Each
 * line is applied to the named item through ItemSetAction. The constructor accepts only the item
 * and ns attributes, and execute marks the step and its location before the lines are applied.
 */
package PriteNo;

import java.util.Enumeration;

/// <summary>
/// represent the rsb:setm in the action script file.
/// </summary>
public class SetCodeAction implements ScriptStep
{
    private String item;
    private String namespace;
    private String code;
    private ScriptElement element;

    public SetCodeAction(ScriptElement element) throws ScriptException
    {
        this.element = element;

        String item = null;
        String code = element.getText();
        String namespace = null;

        int n = 0;
        for (Enumeration e = element.attributes.elements(); e.hasMoreElements(); n++)
        {
            ScriptAttribute attr = (ScriptAttribute)e.nextElement();
            String name = attr.getName();
            String value = attr.getValue();
            if(name.equals("item"))
            {
                item = value;
            }
            else if(name.equals("ns"))
            {
                namespace = value;
            }
            else
                throw new ScriptException("rsb:setm", "Unknown attribute \"" + name + "\".", element);
        }

        // init the set action
        init(item, code, namespace);
    }

    private void init(String item, String code, String namespace) throws ScriptException
    {
        this.item = item;
        this.code = code;
        this.namespace = namespace;
    }

    public void execute(ScriptContext context) throws FunctionException
    {
        context.beginStep();
        context.setLocation(element.location);
        applyCodes(this, context);
    }


    public static void applyCodes(SetCodeAction action, ScriptContext context) throws FunctionException
    {
        String splitter = "\r\n";

        // Lines are split on LF or CRLF. A multi-line value is joined back together with CRLF.
        String[] lines = Utils.split(action.code == null ? null : action.code.replace(splitter, "\n"), "\n");
        if (lines != null)
        {
            for (int i = 0; i < lines.length; i++)
            {
                String line = lines[i];
                // Blank lines, empty or of white space only, are skipped.
                if (!Utils.isBlank(line))
                {
                    // The '=' must come after at least one character, so a line that starts with
                    // '=' is rejected as invalid.
                    int equals = line.indexOf('=');
                    if (equals > 0)
                    {
                        String property = line.substring(0, equals).trim();
                        String value = line.substring(equals + 1).trim();
                        if (value.startsWith("'''"))
                        {
                            value = value.substring(3);
                            // A ''' value takes in the following lines until one ends with ''' or
                            // the text runs out. For example, lines "a='''x" and "y'''" give
                            // "x\r\ny".
                            while(!value.endsWith("'''") && i  < (lines.length - 1))
                            {
                                value += splitter;
                                value += lines[++i];
                            }

                            // If the closing ''' is never found, the joined text is kept as it is,
                            // without stripping.
                            if (value.endsWith("'''"))
                            {
                                value = value.substring(0, value.length() - 3);
                            }
                        }
                        else if (value.startsWith("\""))
                        {
                            // The leading quote is always removed and the trailing one only if
                            // present, so "abc" and "abc (with no closing quote) both give abc.
                            value = value.substring(1);
                            if (value.endsWith("\""))
                            {
                                value = value.substring(0, value.length() - 1);
                            }
                        }

                        try
                        {
                            // Each line is applied on its own, so lines before a failing one stay
                            // applied.
                            ItemSetAction.apply(new ItemSetAction(action.item, property, value, action.namespace, null),
                                    context);
                        }
                        catch (FunctionException e)
                        {
                            // The message quotes only the first line of a multi-line value.
                            throw new ScriptException("rsb:setm",
                                         "Failed to execute set code: \"" + line + "\". Error: " + Utils.getMessage(e),
                                         action.element);
                        }
                    }
                    else
                    {
                        throw new ScriptException("rsb:setm",
                                     "Invalid set code: \"" + line + "\".",
                                     action.element);
                    }
                }
            }
        }
    }

}
