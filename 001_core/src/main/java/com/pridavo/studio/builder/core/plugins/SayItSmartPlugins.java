/*
 * Builds and serves a registry of Say It Smart plugins arranged as a tree of type, input format,
 * output format and fileset, each node keyed by real name and carrying a display name and
 * description. initialize loads the global plugin classes named by LibraryPlugin into the static
 * registry all, then snapshots it as globalPlugins; updateLocal later adds application-specific
 * plugins on top of that snapshot. Each load runs in two steps: loadNewPlugins instantiates and
 * records classes, then mergePlugins reads their dependency and display information to grow the
 * tree. The static query methods read only all, so initialize must run before any of them, and
 * per-plugin problems are collected as text in all.errors rather than thrown.
 */
package com.pridavo.studio.builder.core.plugins;

import com.audium.server.AudiumException;
import com.audium.server.sayitsmart.ConvertedAudiumSayItSmartPlugin;
import com.audium.server.sayitsmart.SayItSmartBase;
import com.audium.server.sayitsmart.SayItSmartDependency;
import com.audium.server.sayitsmart.SayItSmartDisplay;
import com.audium.server.sayitsmart.SayItSmartException;
import com.pridavo.studio.builder.core.model.plugins.SayItSmartPluginModel;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class SayItSmartPlugins
{
   /**
    * Leaf node used for filesets; realName is the lookup key, and displayName and description come
    * from the plugin's display information.
    */
   protected class BaseComponent
   {
      public String realName = null,
                    displayName = null,
                    description = null;
   }

   /**
    * Node used for a type and for an input format: values maps a child's real name to its child
    * node, and the two default fields name the first child declared by the plugin that created the
    * node.
    */
   protected class MainComponent extends BaseComponent
   {
      public HashMap values = new HashMap();
      public String defaultRealName = null,
                    defaultDisplayName = null;
   }

   /**
    * Output format node: values maps fileset real name to a BaseComponent, className is the plugin
    * class that supplied this output, and defaultStandard and defaultEnhanced are filled only for
    * backwards-compatible plugins.
    */
   protected class FinalComponent extends MainComponent
   {
      public String className = null,
                    defaultStandard = null,
                    defaultEnhanced = null;
   }

   /**
    * Complete state of one load: collected error text, plugin instances and metadata keyed by
    * class name, and the types tree that the static getters query.
    */
   protected class PluginInformation
   {
      /**
       * Tab-prefixed, newline-terminated messages appended one after another; the copy constructor
       * does not carry them over, so a copy starts with an empty string.
       */
      public String errors = "";
      public HashMap plugins = new HashMap();
      public HashSet backwardsCompatiblePlugins = new HashSet();
      /**
       * Key is type real name + type display name + class name concatenated, value is the class
       * name, so iteration visits plugins grouped by type real name; mergePlugins depends on this
       * order. Example: type "number", display "Number", class "a.B" gives key "numberNumbera.B".
       */
      public TreeMap sortedPlugins = new TreeMap();
      public HashMap types = new HashMap();
      /**
       * Maps plugin class name to its type real name, read by getType.
       */
      public HashMap pluginClassList = new HashMap();

      /**
       * The four flat collections are copied entry by entry and share the same plugin instances,
       * while types is rebuilt node by node down to the filesets. The tree must be copied this
       * deeply because mergePlugins adds inputs and outputs into existing nodes in place; shared
       * nodes would let local plugins leak into globalPlugins.
       */
      public PluginInformation(PluginInformation toCopy)
      {
         Iterator it = toCopy.plugins.keySet().iterator();

         while(it.hasNext())
         {
            Object key = it.next();
            plugins.put(key, toCopy.plugins.get(key));
         }

         it = toCopy.backwardsCompatiblePlugins.iterator();

         while(it.hasNext())
         {
            backwardsCompatiblePlugins.add(it.next());
         }

         it = toCopy.sortedPlugins.keySet().iterator();

         while(it.hasNext())
         {
            Object key = it.next();
            sortedPlugins.put(key, toCopy.sortedPlugins.get(key));
         }

         it = toCopy.pluginClassList.keySet().iterator();

         while(it.hasNext())
         {
            Object key = it.next();
            pluginClassList.put(key, toCopy.pluginClassList.get(key));
         }

         it = toCopy.types.keySet().iterator();

         while(it.hasNext())
         {
            Object key = it.next();
            MainComponent copyTypeInfo = (MainComponent)toCopy.types.get(key);
            MainComponent newTypeInfo = new MainComponent();
            newTypeInfo.realName = copyTypeInfo.realName;
            newTypeInfo.displayName = copyTypeInfo.displayName;
            newTypeInfo.description = copyTypeInfo.description;
            newTypeInfo.defaultRealName = copyTypeInfo.defaultRealName;
            newTypeInfo.defaultDisplayName = copyTypeInfo.defaultDisplayName;
            Iterator it2 = copyTypeInfo.values.keySet().iterator();

            while(it2.hasNext())
            {
               Object key2 = it2.next();
               MainComponent copyInputInfo = (MainComponent)copyTypeInfo.values.get(key2);
               MainComponent newInputInfo = new MainComponent();
               newInputInfo.realName = copyInputInfo.realName;
               newInputInfo.displayName = copyInputInfo.displayName;
               newInputInfo.description = copyInputInfo.description;
               newInputInfo.defaultRealName = copyInputInfo.defaultRealName;
               newInputInfo.defaultDisplayName = copyInputInfo.defaultDisplayName;
               Iterator it3 = copyInputInfo.values.keySet().iterator();

               while(it3.hasNext())
               {
                  Object key3 = it3.next();
                  FinalComponent copyOutputInfo = (FinalComponent)copyInputInfo.values.get(key3);
                  FinalComponent newOutputInfo = new FinalComponent();
                  newOutputInfo.realName = copyOutputInfo.realName;
                  newOutputInfo.displayName = copyOutputInfo.displayName;
                  newOutputInfo.description = copyOutputInfo.description;
                  newOutputInfo.defaultRealName = copyOutputInfo.defaultRealName;
                  newOutputInfo.defaultDisplayName = copyOutputInfo.defaultDisplayName;
                  newOutputInfo.className = copyOutputInfo.className;
                  newOutputInfo.defaultStandard = copyOutputInfo.defaultStandard;
                  newOutputInfo.defaultEnhanced = copyOutputInfo.defaultEnhanced;
                  Iterator it4 = copyOutputInfo.values.keySet().iterator();

                  while(it4.hasNext())
                  {
                     Object key4 = it4.next();
                     BaseComponent copyFilesetInfo = (BaseComponent)copyOutputInfo.values.get(key4);
                     BaseComponent newFilesetInfo = new BaseComponent();
                     newFilesetInfo.realName = copyFilesetInfo.realName;
                     newFilesetInfo.displayName = copyFilesetInfo.displayName;
                     newFilesetInfo.description = copyFilesetInfo.description;
                     newOutputInfo.values.put(key4, newFilesetInfo);
                  }

                  newInputInfo.values.put(key3, newOutputInfo);
               }

               newTypeInfo.values.put(key2, newInputInfo);
            }

            types.put(key, newTypeInfo);
         }
      }

      /**
       * Empty registry, used at the start of a global load.
       */
      public PluginInformation()
      {
      }
   }

   /**
    * Created lazily by getInstance; the registry itself lives in the static fields below.
    */
   private static SayItSmartPlugins instance = null;
   /**
    * False until the first updateSayItSmartPlugins call, which works on the registry initialize
    * left behind; every later call starts again from globalPlugins.
    */
   private static boolean loadedLocalPluginsOnce = false;

   /**
    * globalPlugins is the snapshot taken right after the global load and is never merged into; all
    * is the live registry every static query reads.
    */
   private static PluginInformation globalPlugins = null, all = null;

   /**
    * Fully qualified name of the interface a loaded class must be assignable to before it is
    * treated as a plugin.
    */
   private static final String PLUGIN_MARKER = "com.audium.server.sayitsmart.SayItSmartPlugin";
   /**
    * Implementers of this interface get their fileset defaults filled in mergePlugins through a
    * cast to ConvertedAudiumSayItSmartPlugin.
    */
   private static final String BACKWARDS_COMPATIBLE_PLUGIN_MARKER = "com.audium.server.sayitsmart.ConvertedAudiumSayItSmartPlugin";

   private SayItSmartPlugins() {}

   /**
    * Creates the single instance on the first call and returns that same object afterwards.
    */
   public static SayItSmartPlugins getInstance()
   {
      if(instance == null)
      {
         instance = new SayItSmartPlugins();
      }

      return instance;
   }

   /**
    * Loads the global plugins; must run before updateLocal and before any static getter, since
    * those dereference all.
    */
   public void initialize()
                    throws AudiumException
   {
      loadSayItSmartPlugins();
   }

   /**
    * Any exception from the update is appended to all.errors here. Problems appended to all.errors
    * stay readable through getErrors.
    */
   public void updateLocal()
   {
      // If all is still null when the update fails, there is nowhere to record the message and it
      // is dropped.
      try
      {
         updateSayItSmartPlugins();
      }
      catch(Exception e)
      {
         if(all != null)
         {
            all.errors += "\tThere was an error updating the Say It Smart plugins. The error was: \""+e+"\".\n";
         }
      }
   }

   /**
    * Replaces all, loads every global class through a loader over the global library URLs and
    * merges the plugins that loaded. Having none at all is fatal, unlike a single plugin failing,
    * which is only recorded. The finished registry is copied into globalPlugins so later local
    * updates can reset to it.
    */
   protected void loadSayItSmartPlugins()
                   throws AudiumException
   {
      all = new PluginInformation();

      URL[] libraryURLs = LibraryPlugin.getInstance().getGlobalLibraryURLs();
      String[] sisPluginList = LibraryPlugin.getInstance().getGlobalSayItSmartPlugins();

      // getInstance() returns this same singleton, so the load writes into the all just created.
      HashSet newPlugins = getInstance().loadNewPlugins(libraryURLs, sisPluginList, false);

      if(newPlugins.isEmpty())
      {
         throw new AudiumException("There are no Say It Smart plugins deployed. At least one Say It Smart plugin is required.");
      }

      mergePlugins(newPlugins);

      // Errors from this load remain in all; they are lost once a second updateSayItSmartPlugins
      // call replaces all with a copy of this snapshot, whose errors start empty.
      globalPlugins = new PluginInformation(all);
   }

   /**
    * Adds application-specific plugins on top of the global ones and returns the accumulated error
    * text. The first call merges into all as initialize left it, so the returned text still
    * includes the global load's messages; later calls first reset all to a fresh copy of
    * globalPlugins, dropping local plugins and errors from earlier updates. Relies on initialize
    * having set all and globalPlugins.
    */
   protected String updateSayItSmartPlugins()
                    throws AudiumException
   {
      if(loadedLocalPluginsOnce)
      {
         all = new PluginInformation(globalPlugins);
      }

      loadedLocalPluginsOnce = true;

      // The loader searches global and local libraries, so a local plugin class can resolve
      // classes from global libraries; only the class names in the local list are loaded.
      List libraryList = new ArrayList();
      libraryList.addAll(Arrays.asList(LibraryPlugin.getInstance().getGlobalLibraryURLs()));
      libraryList.addAll(Arrays.asList(LibraryPlugin.getInstance().getLocalLibraryURLs()));

      URL[] libraryURLs = (URL[])libraryList.toArray(new URL[libraryList.size()]);

      String[] sisPluginList = LibraryPlugin.getInstance().getLocalSayItSmartPlugins();

      HashSet newPlugins = getInstance().loadNewPlugins(libraryURLs, sisPluginList, true);

      // Unlike the global load, finding no local plugins is not an error.
      if(!newPlugins.isEmpty())
      {
         mergePlugins(newPlugins);
      }

      return all.errors;
   }

   /**
    * Loads each named class through a new URLClassLoader whose parent is this class's loader,
    * keeps those assignable to PLUGIN_MARKER, creates them with their no-argument constructor and
    * records them in all. Returns the class names newly accepted in this call; mergePlugins uses
    * that set to skip everything else in all.sortedPlugins. Classes that fail to load or are not
    * plugins are passed over without a message.
    */
   protected HashSet loadNewPlugins(URL[] urls, String[] allClasses, boolean loadingLocal)
                     throws AudiumException
   {
      HashSet toReturn = new HashSet();

      URLClassLoader classLoader = new URLClassLoader(urls, this.getClass().getClassLoader());

      String fullPackageName = null;
      SayItSmartBase plugin = null;
      SayItSmartDisplay theDisplay = null;

      Class backwardsCompatibleInterface = null;

      // Failing to resolve the backwards-compatible marker aborts the whole load instead of
      // skipping one class.
      try
      {
         backwardsCompatibleInterface = Class.forName(BACKWARDS_COMPATIBLE_PLUGIN_MARKER);
      }
      catch(Throwable t)
      {
         throw new AudiumException("There was an error loading Say It Smart plugin classes: \""+t.getMessage()+"\".");
      }

      for(int i = 0; i < allClasses.length; i++)
      {
         fullPackageName = allClasses[i];
         // Set once the class is known to be a plugin, so the generic catch below reports failures
         // only for real plugins.
         boolean isPlugin = false;

         try
         {
            Class aClass = classLoader.loadClass(fullPackageName);

            Class pluginInterface = Class.forName(PLUGIN_MARKER);

            if(pluginInterface.isAssignableFrom(aClass))
            {
               isPlugin = true;
               // For a local load the earlier entry is a global plugin, which is kept. For a
               // global load all was just created, so the earlier entry came from this same list;
               // both copies are removed from plugins and from the returned set, so mergePlugins
               // never sees them even though their sortedPlugins and pluginClassList entries stay.
               if(all.plugins.containsKey(fullPackageName))
               {
                  if(loadingLocal)
                  {
                     all.errors += "\tThere was an error loading Say It Smart plugins - an application-specific Say It Smart plugin has the same class name \""+fullPackageName+"\" as a global Say it Smart plugin. The application-specific plugin, therefore, will not be loaded.\n";
                  }
                  else
                  {
                     all.errors += "\tThere was an error loading Say It Smart plugins - there are two plugins with the class name \""+fullPackageName+"\". To avoid problems with this conflict, neither plugin will be available.\n";
                     all.plugins.remove(fullPackageName);
                     toReturn.remove(fullPackageName);
                  }
               }
               else
               {
                  // This instance is the one kept in plugins and queried again by mergePlugins.
                  plugin = (SayItSmartBase)aClass.newInstance();
                  theDisplay = plugin.getDisplayInformation();

                  // A plugin without display information is skipped, since its type real name is
                  // needed for the keys below.
                  if(theDisplay == null)
                  {
                     all.errors += "\tThere was an error loading the Say It Smart plugin with the class name \""+fullPackageName+"\" - the plugin returned no display information. This plugin will not be loaded.\n";
                  }
                  else
                  {
                     if(backwardsCompatibleInterface.isAssignableFrom(aClass))
                     {
                        all.backwardsCompatiblePlugins.add(fullPackageName);
                     }

                     toReturn.add(fullPackageName);
                     all.pluginClassList.put(fullPackageName, theDisplay.getTypeRealName());
                     all.plugins.put(fullPackageName, plugin);
                     all.sortedPlugins.put(theDisplay.getTypeRealName()+theDisplay.getTypeDisplayName()+fullPackageName, fullPackageName);
                  }
               }
            }
         }
         catch(SayItSmartException sise)
         {
            all.errors += "\tThere was an error loading the Say It Smart plugin with the class name \""+fullPackageName+"\" - the plugin was configured incorrectly. The error message was: \""+sise.getMessage()+"\". This plugin will not be loaded.\n";
         }
         catch(Throwable e)
         {
            // Throwable also catches linkage errors raised while loading or instantiating; before
            // isPlugin is set these are ignored silently.
            if(isPlugin)
            {
               all.errors += "\tThere was an error loading the Say It Smart plugin with the class name \""+fullPackageName+"\". The error was: \""+e+"\". This plugin will not be loaded.\n";
            }
         }
      }

      return toReturn;
   }

   /**
    * Walks all.sortedPlugins in key order, so plugins are handled grouped by type real name, then
    * type display name, then class name, and handles only those in pluginsToAdd. Each is validated
    * and then either builds a new type subtree or merges into the existing type. The first plugin
    * merged for a type sets that type's display name, description and default input, and wins any
    * clash on an output real name. Every rejection appends to all.errors and moves on.
    */
   protected void mergePlugins(HashSet pluginsToAdd)
               throws AudiumException
   {
      Iterator it = all.sortedPlugins.keySet().iterator();

      String className;
      SayItSmartBase plugin;
      SayItSmartDependency filesets, formats;
      SayItSmartDisplay displays;

      MainComponent theType, theInputs;
      MainComponent newInput;
      FinalComponent newOutput;
      BaseComponent newFileset;

      while(it.hasNext())
      {
         className = (String)all.sortedPlugins.get(it.next());

         if(!pluginsToAdd.contains(className))
         {
            continue;
         }

         plugin = (SayItSmartBase)all.plugins.get(className);

         filesets = null;
         formats = null;
         displays = null;

         // The plugin's methods are called again here; a SayItSmartException from any of them
         // rejects the plugin.
         try
         {
            filesets = plugin.getFilesetDependencies();
            formats = plugin.getFormatDependencies();
            displays = plugin.getDisplayInformation();
         }
         catch(SayItSmartException sise)
         {
            all.errors += "\tThere was an error loading the Say It Smart plugin defined in the Java class \""+className+"\". The error was: \""+sise.getMessage()+"\". This plugin will not be loaded.\n";
            continue;
         }

         // In formats the parents are input formats and the children of each are output formats;
         // in filesets the parents are output formats and the children are filesets.
         if(formats == null || formats.getNumberParents() == 0)
         {
            all.errors += "\tThere was an error loading the Say It Smart plugin defined in the Java class \""+className+"\" - it defines no input formats. There must be at least one input format for each plugin. This plugin will not be loaded.\n";
            continue;
         }

         if(filesets == null || filesets.getNumberParents() == 0)
         {
            all.errors += "\tThere was an error loading the Say It Smart plugin defined in the Java class \""+className+"\" - it defines no filesets. There must be at least one fileset for each plugin. This plugin will not be loaded.\n";
            continue;
         }

         String[] allInputs = formats.getParents();

         if(allInputs == null || allInputs.length == 0)
         {
            all.errors += "\tThere was an error loading the Say It Smart plugin defined in the Java class \""+className+"\" - it defines no input formats. There must be at least one input format for each plugin. This plugin will not be loaded.\n";
            continue;
         }

         String type = displays.getTypeRealName();

         theType = (MainComponent)all.types.get(type);

         // New type: the subtree is built in local objects and stored into all.types only after
         // every input and output passes, so one bad input or output rejects the whole plugin and
         // leaves no partial type.
         if(theType == null)
         {
            boolean gotoNextPlugin = false;
            theType = new MainComponent();
            theType.realName = type;
            theType.displayName = displays.getTypeDisplayName();
            theType.description = displays.getTypeDescription();
            // Defaults are the first entries the plugin declared, here the first input format.
            theType.defaultRealName = allInputs[0];
            theType.defaultDisplayName = displays.getInputFormatDisplayName(allInputs[0]);

            for(int i = 0; i < allInputs.length; i++)
            {
               newInput = new MainComponent();
               newInput.realName = allInputs[i];
               newInput.displayName = displays.getInputFormatDisplayName(allInputs[i]);
               newInput.description = displays.getInputFormatDescription(allInputs[i]);

               String[] allOutputs = formats.getChildren(allInputs[i]);

               if(allOutputs == null || allOutputs.length == 0)
               {
                  all.errors += "\tThere was an error loading the Say It Smart plugin defined in the Java class \""+className+"\" - it defines no output formats for the input format \""+allInputs[i]+"\". There must be at least one output format for each input format. This plugin will not be loaded.\n";
                  gotoNextPlugin = true;
                  // This break leaves only the output loop's enclosing input loop after
                  // gotoNextPlugin is set; the flag then carries the rejection out to the plugin
                  // loop's continue.
                  break;
               }

               newInput.defaultRealName = allOutputs[0];
               newInput.defaultDisplayName = displays.getOutputFormatDisplayName(allOutputs[0]);

               for(int j = 0; j < allOutputs.length; j++)
               {
                  if(!filesets.parentExists(allOutputs[j]))
                  {
                     all.errors += "\tThere was an error loading the Say It Smart plugin defined in the Java class \""+className+"\" - There are no filesets dependent on the output format \""+allOutputs[j]+"\". There must be at least one fileset dependent on this output format. This plugin will not be loaded.\n";
                     gotoNextPlugin = true;
                     // Leaves the output loop; the flag check after it breaks the input loop as
                     // well.
                     break;
                  }

                  newOutput = new FinalComponent();
                  newOutput.realName = allOutputs[j];
                  newOutput.displayName = displays.getOutputFormatDisplayName(allOutputs[j]);
                  newOutput.description = displays.getOutputFormatDescription(allOutputs[j]);
                  newOutput.className = className;

                  // The cast holds because only classes assignable to the backwards-compatible
                  // marker were added to this set; convertFileset is called with 1 for the
                  // standard default and 2 for the enhanced default.
                  if(all.backwardsCompatiblePlugins.contains(className))
                  {
                     ConvertedAudiumSayItSmartPlugin convertedPlugin = (ConvertedAudiumSayItSmartPlugin)plugin;
                     newOutput.defaultStandard = convertedPlugin.convertFileset(1, allOutputs[j]);
                     newOutput.defaultEnhanced = convertedPlugin.convertFileset(2, allOutputs[j]);
                  }

                  String[] allFilesets = filesets.getChildren(allOutputs[j]);

                  for(int k = 0; k < allFilesets.length; k++)
                  {
                     newFileset = new BaseComponent();
                     newFileset.realName = allFilesets[k];
                     newFileset.displayName = displays.getFilesetDisplayName(allFilesets[k]);
                     newFileset.description = displays.getFilesetDescription(allFilesets[k]);

                     newOutput.values.put(allFilesets[k], newFileset);
                  }

                  // The output's default fileset is the first child the fileset dependency
                  // returned.
                  newOutput.defaultRealName = allFilesets[0];
                  newOutput.defaultDisplayName = displays.getFilesetDisplayName(allFilesets[0]);

                  newInput.values.put(allOutputs[j], newOutput);
               }

               if(gotoNextPlugin)
               {
                  break;
               }

               theType.values.put(allInputs[i], newInput);
            }

            if(gotoNextPlugin)
            {
               continue;
            }

            all.types.put(type, theType);
         }
         else
         {
            // Existing type: validation is per input and per output instead of per plugin, so a
            // plugin can add some formats while others are refused. The type's names, description
            // and default input stay as set by the plugin that created it.
            for(int i = 0; i < allInputs.length; i++)
            {
               String[] newOutputs = formats.getChildren(allInputs[i]);

               if(newOutputs == null || newOutputs.length == 0)
               {
                  all.errors += "\tThere was an error loading the Say It Smart plugin defined in the Java class \""+className+"\" - it defines no output formats for the input format \""+allInputs[i]+"\". There must be at least one output format for each input format. This input format will not be loaded.\n";
                  continue;
               }

               theInputs = (MainComponent)theType.values.get(allInputs[i]);

               // An input not yet known for this type takes its defaults from this plugin's first
               // output; an existing input keeps its defaults.
               if(theInputs == null)
               {
                  theInputs = new MainComponent();
                  theInputs.realName = allInputs[i];
                  theInputs.displayName = displays.getInputFormatDisplayName(allInputs[i]);
                  theInputs.description = displays.getInputFormatDescription(allInputs[i]);

                  theInputs.defaultRealName = newOutputs[0];
                  theInputs.defaultDisplayName = displays.getOutputFormatDisplayName(newOutputs[0]);
               }

               for(int j = 0; j < newOutputs.length; j++)
               {
                  if(!filesets.parentExists(newOutputs[j]))
                  {
                     all.errors += "\tThere was an error loading the Say It Smart plugin defined in the Java class \""+className+"\" - There are no filesets dependent on the output format \""+newOutputs[j]+"\". There must be at least one fileset dependent on this output format. This new output format will not be loaded.\n";
                     continue;
                  }

                  // The output node is built before the duplicate check and is discarded if the
                  // name is already taken.
                  newOutput = new FinalComponent();
                  newOutput.realName = newOutputs[j];
                  newOutput.displayName = displays.getOutputFormatDisplayName(newOutputs[j]);
                  newOutput.description = displays.getOutputFormatDescription(newOutputs[j]);
                  newOutput.className = className;

                  String[] newFilesets = filesets.getChildren(newOutputs[j]);

                  for(int k = 0; k < newFilesets.length; k++)
                  {
                     newFileset = new BaseComponent();
                     newFileset.realName = newFilesets[k];
                     newFileset.displayName = displays.getFilesetDisplayName(newFilesets[k]);
                     newFileset.description = displays.getFilesetDescription(newFilesets[k]);

                     newOutput.values.put(newFilesets[k], newFileset);
                  }

                  newOutput.defaultRealName = newFilesets[0];
                  newOutput.defaultDisplayName = displays.getFilesetDisplayName(newFilesets[0]);

                  // Example: if plugin A, merged first, defines output "y" for input "x" of a
                  // type, plugin B's "y" under "x" is refused and getClassname for that path keeps
                  // returning A's class.
                  if(theInputs.values.containsKey(newOutputs[j]))
                  {
                     all.errors += "\tThere was an error loading the Say It Smart plugin defined in the Java class \""+className+"\" - There is already a plugin that defined an output format with the real name of \""+newOutputs[j]+"\" for the input format \""+allInputs[i]+"\" and the type \""+type+"\". While two plugins can have the same output format display name, they cannot both define the same real name. This new output format will not be loaded.\n";
                  }
                  else
                  {
                     theInputs.values.put(newOutputs[j], newOutput);
                  }
               }

               // Re-putting an existing input is harmless; this is also how a newly created input
               // gets registered.
               theType.values.put(allInputs[i], theInputs);
            }

            all.types.put(type, theType);
         }
      }
   }

   /**
    * Text of all registered problems, empty when none were recorded.
    */
   public static String getErrors()
   {
      return all.errors;
   }

   /**
    * One model per type, built from its real and display names and sorted.
    */
   public static SayItSmartPluginModel[] getTypes()
   {
      return convertToSortedComboArray(all.types.values().toArray());
   }

   /**
    * Type real name recorded for a loaded plugin class, or null for an unknown class.
    */
   public static String getType(String className)
   {
      return (String)all.pluginClassList.get(className);
   }

   /**
    * Input formats of a type, or null when the type is unknown; the getters below follow the same
    * null convention for each level.
    */
   public static SayItSmartPluginModel[] getInputFormats(String type)
   {
      MainComponent allInputs = getInputFormatComponent(type);

      if(allInputs == null)
      {
         return null;
      }

      return convertToSortedComboArray(allInputs.values.values().toArray());
   }

   public static SayItSmartPluginModel[] getOutputFormats(String type, String inputFormat)
   {
      MainComponent allOutputs = getOutputFormatComponent(type, inputFormat);

      if(allOutputs == null)
      {
         return null;
      }

      return convertToSortedComboArray(allOutputs.values.values().toArray());
   }

   public static SayItSmartPluginModel[] getFilesets(String type, String inputFormat, String outputFormat)
   {
      FinalComponent allFilesets = getFilesetComponent(type, inputFormat, outputFormat);

      if(allFilesets == null)
      {
         return null;
      }

      return convertToSortedComboArray(allFilesets.values.values().toArray());
   }

   public static boolean typeExists(String typeToCheck)
   {
      return all.types.containsKey(typeToCheck);
   }

   public static boolean inputFormatBelongsTo(String inputFormatToCheck, String type)
   {
      MainComponent allInputs = getInputFormatComponent(type);

      if(allInputs == null)
      {
         return false;
      }

      return allInputs.values.containsKey(inputFormatToCheck);
   }

   public static boolean outputFormatBelongsTo(String outputFormatToCheck, String type, String inputFormat)
   {
      MainComponent allOutputs = getOutputFormatComponent(type, inputFormat);

      if(allOutputs == null)
      {
         return false;
      }

      return allOutputs.values.containsKey(outputFormatToCheck);
   }

   public static boolean filesetBelongsTo(String filesetToCheck, String type, String inputFormat, String outputFormat)
   {
      FinalComponent allFilesets = getFilesetComponent(type, inputFormat, outputFormat);

      if(allFilesets == null)
      {
         return false;
      }

      return allFilesets.values.containsKey(filesetToCheck);
   }

   /**
    * Takes index 0 of the sorted types, so at least one type must have been merged or this throws
    * ArrayIndexOutOfBoundsException.
    */
   public static SayItSmartPluginModel getDefaultType()
   {
      SayItSmartPluginModel[] theTypes = getTypes();
      return theTypes[0];
   }

   public static SayItSmartPluginModel getDefaultInputFormat(String type)
   {
      MainComponent allInputs = getInputFormatComponent(type);

      if(allInputs == null)
      {
         return null;
      }

     return new SayItSmartPluginModel(allInputs.defaultRealName, allInputs.defaultDisplayName);
   }

   public static SayItSmartPluginModel getDefaultOutputFormat(String type, String inputFormat)
   {
      MainComponent allOutputs = getOutputFormatComponent(type, inputFormat);

      if(allOutputs == null)
      {
         return null;
      }

      return new SayItSmartPluginModel(allOutputs.defaultRealName, allOutputs.defaultDisplayName);
   }

   public static SayItSmartPluginModel getDefaultFileset(String type, String inputFormat, String outputFormat)
   {
      FinalComponent temp = getFilesetComponent(type, inputFormat, outputFormat);

      if(temp == null)
      {
         return null;
      }

      // The output node's defaultRealName is the key of its default fileset in values.
      BaseComponent theFileset = (BaseComponent)temp.values.get(temp.defaultRealName);

      return new SayItSmartPluginModel(theFileset.realName, theFileset.displayName);
   }

   /**
    * The helpers are named after the children they hold: getInputFormatComponent returns the type
    * node itself, so its displayName is the type's. An unknown name yields a null node and a
    * NullPointerException here.
    */
   public static String getTypeDisplayName(String typeRealName)
   {
      return getInputFormatComponent(typeRealName).displayName;
   }

   /**
    * getOutputFormatComponent returns the input format node, so this is the input format's display
    * name; unknown names throw NullPointerException.
    */
   public static String getInputFormatDisplayName(String realTypeName, String realInputFormatName)
   {
      return getOutputFormatComponent(realTypeName, realInputFormatName).displayName;
   }

   /**
    * getFilesetComponent returns the output format node, so this is the output format's display
    * name.
    */
   public static String getOutputFormatDisplayName(String realTypeName, String realInputFormatName, String realOutputFormatName)
   {
      return getFilesetComponent(realTypeName, realInputFormatName, realOutputFormatName).displayName;
   }

   /**
    * Reads the fileset node from the output node's values; an unknown path or fileset name throws
    * NullPointerException.
    */
   public static String getFilesetDisplayName(String realTypeName, String realInputFormatName, String realOutputFormatName, String filesetRealName)
   {
      FinalComponent temp = getFilesetComponent(realTypeName, realInputFormatName, realOutputFormatName);
      return ((BaseComponent)temp.values.get(filesetRealName)).displayName;
   }

   /**
    * Class name of the plugin that supplied this output format, or null when the path is unknown.
    */
   public static String getClassname(String type, String inputFormat, String outputFormat)
   {
      FinalComponent temp = getFilesetComponent(type, inputFormat, outputFormat);

      if(temp == null)
      {
         return null;
      }

      return temp.className;
   }

   /**
    * Filled only in mergePlugins' new-type branch for backwards-compatible plugins; otherwise
    * null.
    */
   public static String getBackwardsCompatibleStandardFileset(String type, String inputFormat, String outputFormat)
   {
      FinalComponent temp = getFilesetComponent(type, inputFormat, outputFormat);

      if(temp == null)
      {
         return null;
      }

      return temp.defaultStandard;
   }

   public static String getBackwardsCompatibleEnhancedFileset(String type, String inputFormat, String outputFormat)
   {
      FinalComponent temp = getFilesetComponent(type, inputFormat, outputFormat);

      if(temp == null)
      {
         return null;
      }

      return temp.defaultEnhanced;
   }

   /**
    * Returns the type node, whose values are input formats, or null for an unknown type.
    */
   private static MainComponent getInputFormatComponent(String type)
   {
      return (MainComponent)all.types.get(type);
   }

   /**
    * Returns the input format node, whose values are output formats, or null when either step is
    * missing.
    */
   private static MainComponent getOutputFormatComponent(String type, String inputFormat)
   {
      MainComponent allInputs = getInputFormatComponent(type);

      if(allInputs == null)
      {
         return null;
      }

      return (MainComponent)allInputs.values.get(inputFormat);
   }

   /**
    * Returns the output format node, whose values are filesets, or null when any step is missing.
    */
   private static FinalComponent getFilesetComponent(String type, String inputFormat, String outputFormat)
   {
      MainComponent allOutputs = getOutputFormatComponent(type, inputFormat);

      if(allOutputs == null)
      {
         return null;
      }

      return (FinalComponent)allOutputs.values.get(outputFormat);
   }

   /**
    * Every node class extends BaseComponent, so the cast works at all levels; HashMap values come
    * back in no meaningful order, so the result is sorted with SayItSmartPluginModel's natural
    * ordering.
    */
   private static SayItSmartPluginModel[] convertToSortedComboArray(Object[] toConvert)
   {
      SayItSmartPluginModel[] toReturn = new SayItSmartPluginModel[toConvert.length];

      BaseComponent part = null;

      for(int i = 0; i < toConvert.length; i++)
      {
         part = (BaseComponent)toConvert[i];
         toReturn[i] = new SayItSmartPluginModel(part.realName, part.displayName);
      }

      Arrays.sort(toReturn);

      return toReturn;
   }
}
