// Stand-in for the billing kernel's client: a plain Swing text field.
package seltevo.billing.module.common;

import javax.swing.JTextField;

public class BGTextField extends JTextField
{
}
