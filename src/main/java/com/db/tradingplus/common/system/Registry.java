package com.db.tradingplus.common.system;

/**
 * Process-wide registry whose concrete class is picked once, at first use, from a system property.
 */
public abstract class Registry
{
  /**
   * Name of {@link System} property that specifies {@link Registry} implementation class
   */
  public static final String REGISTRY_NAME_PROPERTY = "server.registry.class";

  protected static Registry instance;

  /**
   * @return Object bound to the specified name or null if no such object found
   */
  public abstract Object lookup(String name);

  public abstract String getId(Object object);

  /**
   * @return All objects in this registry
   */
  public abstract Object[] getAll();

  public abstract void alias(String name, String alias);

  /**
   * return Registry instance
   */
  public synchronized static Registry getInstance()
  {
    // Runs under the class lock, so concurrent first callers create only one instance.
    if(instance == null)
    {
      Registry registry;

      String registryClass = System.getProperty(REGISTRY_NAME_PROPERTY);
      if (registryClass == null)
      {
        // Default implementation, used when the system property is unset.
        registryClass = "com.db.tradingplus.server.system.RegistryImpl";
      }

      try
      {
        // The class needs a public no-argument constructor, because it is built by reflection.
        Class clz = Class.forName(registryClass);
        registry = (Registry)clz.newInstance();
      }
      catch(RuntimeException e)
      {
        throw e;
      }
      catch(Exception e)
      {
        // Checked reflection failures become unchecked so the method signature stays free of them;
        // instance stays null and the next call tries again.
        throw new RuntimeException(e);
      }

      instance = registry;
    }

    return instance;
  }
}
