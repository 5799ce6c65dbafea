package cl.altaro.ui.fragments.dialogs;

/**
 * Holds no members.
 */
public class FilterDialog
{
}
