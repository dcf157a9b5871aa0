package unnamed;

/**
 * Value types that "reg query" prints before each Windows registry value.
 */
public enum RegistryValueType
{
    /**
     * A plain string, the type of the shell folder paths.
     */
    REG_SZ;
}
