/*
 * Shows an editable form of game parameters and turns the user's choices into a request to the
 * game service. The constructor picks a title from the mode and calls buildForm. buildForm creates
 * one editor per parameter through ParamsBuilder, maps each editor widget to its ParamEntry in
 * components, and keeps parameters that have no editor in extraParams. Each value change (event 9)
 * writes the new value into the entry, copies it back into params through updateParam, and
 * rebuilds the whole form; text edits skip the rebuild. Saving checks password fields, stores
 * every value through SettingsStore and, when returnScreen is 2, sends a create, update or
 * matching request chosen by mode.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class GameSetupForm extends BaseScreen
{
   /**
    * Chooses the title and what a save sends: 1 creates a game, 2 updates the current table, 3
    * starts matching; any other value sends nothing.
    */
   private int mode;
   /**
    * Set only when parameters exist; on save only the value 2 leads to a service request.
    */
   private int returnScreen;
   /**
    * Starts from TableManager.selectedGameType, follows the gametype editor, and is written back
    * to TableManager on save.
    */
   private String gameType;
   private String screenTitle;
   /**
    * Maps each editor widget to its ParamEntry; buildForm replaces it on every rebuild, so widgets
    * from an earlier build are no longer keys.
    */
   private Hashtable components;
   /**
    * Entries for parameters that got no editor; buildGameDescriptor sends them with their original
    * values.
    */
   private Vector extraParams;
   private Layout form;
   /**
    * Name of the parameter changed last, so the rebuilt form can focus its new editor.
    */
   private String lastEditedName;
   /**
    * Source descriptions; updateParam writes new values into them so that a rebuild shows the
    * current choices.
    */
   private Container2[] params;

   public GameSetupForm(final Container2[] rws, final int returnScreen, final int mode)
   {
      switch(mode)
      {
         case 2:
            this.screenTitle = "_updtprof";
            break;
         case 3:
            this.screenTitle = "_fstgm";
            break;
         default:
            this.screenTitle = "_gamecreation";
            break;
      }
      this.title = this.screenTitle;
      this.gameType = TableManager.selectedGameType;
      this.mode = mode;
      // Only mode 2 builds the editors as an update.
      this.buildForm(rws, returnScreen, (mode == 2));
   }

   public final void onActivate(final TileSheet tile)
   {
      setTag(0x4488BB);
      setColor(0xFF103958);
      setFocusable(false);
   }

   public final void buildForm(final Container2[] rws, final int returnScreen, final boolean isUpdate)
   {
      this.params = rws;
      // With nothing to edit a placeholder label is shown and the method returns before
      // components, form and returnScreen are set.
      if((rws == null) || (rws.length == 0))
      {
         final ColumnLabel label = new ColumnLabel("NO PARAMETERS!!!");
         label.setAlign(3);
         ScreenFactory.getOrCreateSkin(-14);
         setContentsWithTitle(label, this.screenTitle, 101, -14, true);
         return;
      }
      this.returnScreen = returnScreen;
      this.components = new Hashtable();
      this.extraParams = new Vector();
      this.form = ScreenFactory.createLayout();
      this.form.setMatchParentWidth(true);
      SelectableGroup selectedGroup = null;
      for(int i = 0; i < rws.length; ++i)
      {
         final ClassInfo p = rws[i].header;
         if(p.name.equals("gametype"))
         {
            Table.logInfo("set Game Type to " + this.gameType);
            // The editor for gametype is seeded with the current game type rather than the value
            // in the description.
            p.requestType = new Reference(this.gameType);
         }
         final Widget comp = ParamsBuilder.createParamItem(rws[i].header, this.components, GameConfig.GAME_PARAMS_KEY, "1.0.0", isUpdate, null);
         // A null editor means ParamsBuilder offers no editor for this parameter, so its value is
         // carried unchanged.
         if(comp == null)
         {
            // parameters without an editor are kept and sent unchanged
            final ClassInfo cp = rws[i].header;
            final ParamEntry pe = new ParamEntry();
            pe.paramName = cp.name;
            pe.order = cp.order;
            // Capacity is copied only when non-zero; buildGameDescriptor sends only capacities 1,
            // 2 and 3.
            if(cp.capacity != 0)
            {
               pe.capacity = cp.capacity;
            }
            pe.hasState = ((cp.hasState != null) ? cp.hasState.booleanValue() : false);
            if(cp.responseType != null)
            {
               ParamsBuilder.paramValueToString(cp.responseType, cp.order);
            }
            if(cp.errorType != null)
            {
               ParamsBuilder.paramValueToString(cp.errorType, cp.order);
            }
            pe.value = cp.requestType;
            this.extraParams.addElement(pe);
         }
         else
         {
            comp.setAlign(2);
            this.form.add(new SelectableGroup(comp));
            if(rws[i].items.length > 0)
            {
               // The index comes from the shared ParamsBuilder.lastIndex, read right after this
               // parameter's editor is built; it picks which item group supplies the dependent
               // editors.
               final int selected = ParamsBuilder.lastIndex;
               Table.logInfo("addind related parameters for selected index " + selected);
               final GroupList mpg = rws[i].items[selected];
               for(int l = 0; l < mpg.groups.length; ++l)
               {
                  // The parent's name is passed as the last argument, which lets updateParam find
                  // these dependent values later.
                  final Widget depComp = ParamsBuilder.createParamItem(mpg.groups[l], this.components, GameConfig.GAME_PARAMS_KEY, "1.0.0", isUpdate, rws[i].header.name);
                  depComp.setAlign(2);
                  // After the loop this holds the last dependent group, which gets focus
                  // registration below.
                  selectedGroup = new SelectableGroup(depComp);
                  this.form.add(selectedGroup);
               }
            }
         }
      }
      // A value held by the gametype entry overrides the game type seeded above.
      final Enumeration comps = this.components.elements();
      while(comps.hasMoreElements())
      {
         final ParamEntry comp2 = (ParamEntry)comps.nextElement();
         if((comp2 != null) && comp2.paramName.equals("gametype"))
         {
            this.gameType = comp2.value.toString();
         }
      }
      if(this.mode == 3)
      {
         this.form.add(ScreenFactory.createTableScreen("_matchtable", 1, 3));
      }
      ScreenFactory.getOrCreateSkin(-11);
      setContentsWithTitle(this.form, this.screenTitle, 101, -11, true);
      // The editor of the last changed parameter gets focus again; without one the whole form
      // does.
      Widget comp2 = this.findComponent(this.lastEditedName);
      if(comp2 == null)
      {
         comp2 = this.form;
      }
      if(selectedGroup != null)
      {
         selectedGroup.registerFocus();
      }
      FrameManager.requestFocusInScreen(comp2);
   }

   private Widget findComponent(final String name)
   {
      return ParamsBuilder.findComponentByKey(name, this.components);
   }

   /**
    * Shows obj in another choice editor through that editor's own entry, then copies the entry
    * back into params.
    */
   private void storeValue(final Object obj, final ChoiceItem poi)
   {
      final Object ob = this.components.get(poi);
      final ParamEntry item = (ParamEntry)ob;
      ParamsBuilder.setComboBoxValue2(obj, poi, item);
      this.updateParam(item);
   }

   private Object readValue(final ChoiceItem item)
   {
      final Object ob = this.components.get(item);
      return ParamsBuilder.getComboBoxValue(item, (ParamEntry)ob);
   }

   /**
    * Event 1 saves only when the target id is 1, event 7 always saves, event 8 closes with result
    * 0, and event 9 reports a changed value.
    */
   public final void onAction(final int event, final Widget source, final Widget target)
   {
      super.onAction(event, source, target);
      switch(event)
      {
         case 1:
         {
            if(target.getId() == 1)
            {
               this.validateAndSave();
            }
            break;
         }
         case 7:
         {
            this.validateAndSave();
            break;
         }
         case 8:
         {
            this.finish(0);
            break;
         }
         case 9:
         {
            final Object isItem = this.components.get(target);
            final ParamEntry item = (ParamEntry)isItem;
            // Widgets that are not in components are ignored.
            if(item == null)
            {
               return;
            }
            this.lastEditedName = item.paramName;
            if(target instanceof CheckBox)
            {
               item.value = new Boolean(((CheckBox)target).isChecked());
            }
            else if(target instanceof ChoiceItem)
            {
               item.value = this.readValue((ChoiceItem)target);
               if(item.paramName.equals("gametype"))
               {
                  this.gameType = item.value.toString();
               }
               else if(item.paramName.equals("minplayers"))
               {
                  // raise the maximum when the minimum goes above it
                  final int min = Integer.parseInt(item.value.toString());
                  // For example, choosing 6 for minplayers while maxplayers reads 4 sets
                  // maxplayers to 6; with maxplayers at 8 nothing changes.
                  final Widget poi = this.findComponent("maxplayers");
                  if((poi != null) && (poi instanceof ChoiceItem) && (min > ((Integer)this.readValue((ChoiceItem)poi)).intValue()))
                  {
                     this.storeValue(item.value, (ChoiceItem)poi);
                  }
               }
               else if(item.paramName.equals("maxplayers"))
               {
                  // lower the minimum when the maximum goes below it
                  final int max = Integer.parseInt(item.value.toString());
                  // For example, choosing 3 for maxplayers while minplayers reads 5 sets
                  // minplayers to 3.
                  final Widget poi = this.findComponent("minplayers");
                  if((poi != null) && (poi instanceof ChoiceItem) && (((Integer)this.readValue((ChoiceItem)poi)).intValue() > max))
                  {
                     this.storeValue(item.value, (ChoiceItem)poi);
                  }
               }
            }
            else if(target instanceof TextInput)
            {
               // Text edits update the stored value but return before the rebuild, so the input
               // widget stays in place while the user types.
               item.value = ((TextInput)target).model.getText();
               System.out.println("Edit changed: " + item.paramName);
               this.updateParam(item);
               return;
            }
            this.updateParam(item);
            // The form is rebuilt from params so that dependent editors follow the new choice;
            // focus then returns to lastEditedName.
            this.buildForm(this.params, this.returnScreen, true);
            break;
         }
      }
   }

   /**
    * Builds the parameter list for matching, in Hashtable enumeration order rather than form
    * order; each entry gives its name, converted value and order.
    */
   private Target[] buildParamArray()
   {
      final Enumeration comps = this.components.elements();
      final Target[] ret = new Target[this.components.size()];
      int i = 0;
      while(comps.hasMoreElements())
      {
         final ParamEntry item = (ParamEntry)comps.nextElement();
         if(item != null)
         {
            final Reference ref = ParamsBuilder.toParamValue(item);
            final Target param = new Target(item.paramName, ref, item.order, null, null);
            ret[i++] = param;
            Table.logInfo("QuickGame: add param: " + param.name);
         }
      }
      return ret;
   }

   /**
    * Writes the entry's value into params: a top-level parameter with the same name is set and the
    * search stops. For a dependent entry, the parent named in relatedTo is found, and the position
    * of its current value among its allowed parameters picks the item group whose matching member
    * is set.
    */
   private void updateParam(final ParamEntry item)
   {
      for(int i = 0; i < this.params.length; ++i)
      {
         if(this.params[i].header.name.equals(item.paramName))
         {
            this.params[i].header.requestType = ParamsBuilder.toParamValue(item);
            return;
         }
         if((item.relatedTo != null) && (item.relatedTo.equals(this.params[i].header.name)))
         {
            final Object ob = ParamsBuilder.paramValueObject(this.params[i].header.requestType, this.params[i].header.order);
            // Index of the parent's current value among its allowed parameters; it selects the
            // group in items.
            int selected = -1;
            for(int l = 0; l < this.params[i].header.parameters.length; ++l)
            {
               final Object ref = ParamsBuilder.paramValueObject(this.params[i].header.parameters[l], this.params[i].header.order);
               if(ob.equals(ref))
               {
                  selected = l;
                  break;
               }
            }
            Table.logInfo("Updating related parameters index " + selected);
            boolean found = false;
            final ClassInfo[] cis = this.params[i].items[selected].groups;
            for(int l = 0; (l < cis.length) && !found; ++l)
            {
               if(cis[l].name.equals(item.paramName))
               {
                  cis[l].requestType = ParamsBuilder.toParamValue(item);
                  found = true;
                  Table.logInfo("Related params " + item.paramName + " set value = " + item.value);
               }
            }
         }
      }
   }

   protected final void onAction(final int id)
   {
   }

   /**
    * Commits every text input, rejects the save with an error dialog if any parameter whose name
    * starts with "password" is empty, then stores all values and sends the request chosen by
    * returnScreen and mode.
    */
   private void validateAndSave()
   {
      boolean valid = true;
      final Enumeration keys = this.components.keys();
      while(keys.hasMoreElements())
      {
         final Object key = keys.nextElement();
         if(key instanceof TextInput)
         {
            ((TextInput)key).model.commit();
         }
         final Object ob = this.components.get(key);
         final ParamEntry item = (ParamEntry)ob;
         if(item.paramName.startsWith("password"))
         {
            // The cast relies on password parameters always having text inputs as their editors.
            final TextInput input = (TextInput)key;
            if(input.model.getText().length() <= 0)
            {
               valid = false;
               break;
            }
         }
      }
      if(!valid)
      {
         WindowManager.createDialog("_err", "_errpassword", null, null, null, -1, -1, -14, 0);
         return;
      }
      final Hashtable temp = this.components;
      final String keyName = GameConfig.GAME_PARAMS_KEY;
      final String version = "1.0.0";
      Table.logInfo("Save ALL components to: " + keyName);
      // The second pass collects name-to-value pairs; a repeated name keeps the value enumerated
      // last.
      final Hashtable pp = new Hashtable(temp.size());
      final Enumeration keys2 = temp.keys();
      ParamEntry hItem = null;
      while(keys2.hasMoreElements())
      {
         final Object key = keys2.nextElement();
         if(key instanceof TextInput)
         {
            ((TextInput)key).model.commit();
         }
         final Object ob = temp.get(key);
         final ParamEntry item = (ParamEntry)ob;
         pp.put(item.paramName, item.value);
         hItem = item;
      }
      // The state flag is taken from whichever entry was enumerated last, and is true when there
      // are no entries.
      SettingsStore.setAll(keyName, version, pp, (hItem != null) ? hItem.hasState : true);
      TableManager.selectedGameType = this.gameType;
      switch(this.returnScreen)
      {
         case 2:
         {
            final Group groupDesc;
            Group group;
            Group group2;
            switch(this.mode)
            {
               case 1:
                  groupDesc = null;
                  group = this.buildGameDescriptor(groupDesc);
                  // A new game takes its type from the form, because the group passed in is null.
                  GameServiceManager.sendOp13(new Integer(14), group);
                  break;
               case 2:
                  // An update starts from the current table's detail, so its stored game type is
                  // sent and the record id names the table to change.
                  group2 = this.buildGameDescriptor(TableManager.getCurrentTable().tableInfo.detail);
                  GameServiceManager.sendOp17(TableManager.getCurrentTable().tableInfo.recordId, group2);
                  return;
               case 3:
                  GameServiceManager.startMatchingTable(new Integer(14), this.buildParamArray());
            }
            break;
         }
      }
   }

   /**
    * Collects sent values into three lists by capacity, 1, 2 or 3; other capacities are dropped.
    * Editor values come first, then extraParams. The game type comes from group when one is given,
    * otherwise from the form.
    */
   private Group buildGameDescriptor(final Group group)
   {
      final Vector list0 = new Vector();
      final Vector list2 = new Vector();
      final Vector list3 = new Vector();
      final Enumeration comps = this.components.elements();
      while(comps.hasMoreElements())
      {
         final ParamEntry compEntry = (ParamEntry)comps.nextElement();
         if(compEntry == null)
         {
            continue;
         }
         final Object value = ParamsBuilder.toParamValue(compEntry);
         final Reference ref = (Reference)value;
         boolean skip = false;
         // An order-2 value whose kind equals Integer.MIN_VALUE is left out of the request.
         if(compEntry.order == 2)
         {
            final Integer tp = new Integer(Integer.MIN_VALUE);
            if(ref.kind.intValue() == tp.intValue())
            {
               skip = true;
            }
         }
         if(!skip)
         {
            final Target param = new Target(compEntry.paramName, ref, compEntry.order, null, null);
            switch(compEntry.capacity)
            {
               case 1:
               {
                  list0.addElement(param);
                  break;
               }
               case 2:
               {
                  list2.addElement(param);
                  break;
               }
               case 3:
               {
                  list3.addElement(param);
                  break;
               }
            }
         }
      }
      final Enumeration ex = this.extraParams.elements();
      while(ex.hasMoreElements())
      {
         final ParamEntry pe = (ParamEntry)ex.nextElement();
         if(pe == null)
         {
            continue;
         }
         final Target param2 = new Target(pe.paramName, (Reference)pe.value, pe.order, null, null);
         switch(pe.capacity)
         {
            case 1:
            {
               list0.addElement(param2);
               break;
            }
            case 2:
            {
               list2.addElement(param2);
               break;
            }
            case 3:
            {
               list3.addElement(param2);
               break;
            }
         }
      }
      String value2 = this.gameType;
      if(group != null)
      {
         value2 = GameParamReader.getType(group);
      }
      final Target gtParam = new Target("gametype", new Reference(value2), 3, null, null);
      // The lists are passed in the order capacity 2, 1, 3, after the gametype parameter, which
      // uses order 3.
      return new Group(gtParam, toParamArray(list2), toParamArray(list0), toParamArray(list3));
   }

   /**
    * Copies the Vector into an array of the same length, keeping insertion order.
    */
   private static Target[] toParamArray(final Vector list)
   {
      final Target[] ret = new Target[list.size()];
      for(int i = 0; i < ret.length; ++i)
      {
         ret[i] = (Target)list.elementAt(i);
      }
      return ret;
   }
}
