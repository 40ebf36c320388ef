package com.zalvidor.adc.cmb.service.broker;

import com.zalvidor.adc.cmb.message.messages.concrete.CmbMessage;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.GroupRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.Presence;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.RegistrationInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.SuPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.concrete.presence.SubscriberRegistrationSet;
import com.zalvidor.adc.cmb.message.messages.interfaces.call.ISystemInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.logging.LogLevel;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumGroupRegPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumPresenceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumServiceState;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.EnumUnitTypes;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IManagerPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IPresenceInfo;
import com.zalvidor.adc.cmb.message.messages.interfaces.presence.IRegistrationInfo;
import com.zalvidor.adc.cmb.service.logging.CmbLogger;
import com.zalvidor.adc.utils.config.ITreeConfiguration;
import com.zalvidor.adc.utils.schedulers.IPriorityScheduler;
import com.zalvidor.adc.utils.schedulers.Task;
import com.zalvidor.adc.utils.schedulers.TaskPriority;
import com.zalvidor.adc.utils.schedulers.TaskState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;

public class Presences {
  /**
   * Delay between queue drains; at one message per tick, 100 queued messages take about 2 seconds
   * to go out.
   */
  public static final int REG_SEND_INTERVAL_MS = 20;
  private LinkedList<Presence> sendQ = new LinkedList<Presence>();
  /**
   * Maps each queued subscriber message to the key of the system it is addressed to, so a stopping
   * system's pending subscriber messages can be found; identity keys keep two equal messages
   * apart, and group messages are never entered here.
   */
  private final Map<Presence, Long> sendQSuTargetKeys = new IdentityHashMap<>();
  /**
   * Given a source system, id and unit type, returns the peer system and id the unit maps to, plus
   * whether registration is allowed.
   */
  protected final Function<SystemUnitTranslateInfo, SystemUnitTranslateInfo> systemTranslateInfoSupplier;
  protected Consumer<CmbMessage> messageSender;
  protected final HashMap<Long, EnumServiceState> serviceList = new HashMap<>();
  /**
   * Per system key, talkgroup ids whose Absent presence is ignored and which are re-registered
   * whenever that system starts running.
   */
  protected final Map<Long, Set<Long>> permanentlyRegisteredTalkgroups = new HashMap<>();
  /**
   * Keyed by "systemKey:id"; the same list object is stored under both the source key and the
   * translated key, and holds one entry when registered on one side or two when grouped.
   */
  public final HashMap<String, List<RegistrationInfo>> groupPresenceList = new HashMap<>();
  /**
   * Outer key is the source system key, inner key the unit id on that system; each value keeps the
   * source registration as A and the translated one as B.
   */
  public final Map<Long, Map<Long, SuPresenceInfo>> suPresenceList = new HashMap<>();
  private Task sendTask = null;
  private IPriorityScheduler scheduler = null;

  public Presences(Function<SystemUnitTranslateInfo, SystemUnitTranslateInfo> systemTranslateInfoSupplier) {
    this.systemTranslateInfoSupplier = systemTranslateInfoSupplier; 
    // Until SetMessageSender runs, drained messages are still removed from the queue but only
    // logged as errors.
    messageSender = x -> CmbLogger.PrintLn(LogLevel.Error, "Message Sender not set yet:  %s", x);
  }
  
  public void SetScheduler(IPriorityScheduler scheduler)
  {
    this.scheduler = scheduler;
    DoSendTask();
  }

  /**
   * Cancels any previous task before queueing a new one, so one drain task exists at a time; a
   * null scheduler makes the queue call throw, and that exception is caught and logged.
   */
  private void DoSendTask() {
    try
    {
      if (sendTask != null)
      {
        sendTask.Cancel();
        sendTask = null;
      }

      sendTask = scheduler.QueueRepeatingTask(TaskPriority.LOW, REG_SEND_INTERVAL_MS, (s, t) -> {
        if (s == TaskState.Normal)
        {
          // Sends at most one message per tick, keeping the identity map in step by dropping the
          // entry of the polled message.
          if (!t.IsCancelled() && sendQ.size() > 0)
          {
            Presence next = sendQ.pollFirst();
            sendQSuTargetKeys.remove(next);
            messageSender.accept(next);
          }
        }
        else
        {
          // Any non-Normal task state means the repeating task ended; DoSendTask cancels it and
          // schedules a replacement, leaving queued messages in place.
          CmbLogger.PrintLn(LogLevel.Error, "Critical Error: The Presence Send Task has ended and needs to be restarted.  Restarting now.");
          DoSendTask();
        }
      });       
    }
    catch (Exception e)
    {
      CmbLogger.PrintLn(LogLevel.Error, "Failed to schedule repeating task for registrations:  %s", CmbLogger.PrintStackTrace(e));
    }
  }


  public void HandlePresenceMsg(IPresenceInfo message) {
      CmbLogger.PrintLn(LogLevel.Trace, "Presences::HandlePresenceMsg - Message: %s", message);

      IRegistrationInfo regInfo = message.GetRegInfo();
      ISystemInfo sysInfo = regInfo.GetSystemInfo();

      // The translated info decides both whether the unit may register and which peer system and
      // id the resulting broadcast targets.
      SystemUnitTranslateInfo sti = systemTranslateInfoSupplier.apply(new SystemUnitTranslateInfo(sysInfo, regInfo.GetId(), message.GetUnitType()));

      if (sti.RegistrationAllowed)
      {
        // Any unit type other than Group is handled as a subscriber.
        if (message.GetUnitType().equals(EnumUnitTypes.Group))
        {
          GroupPresenceSet(message.GetState(), sti, regInfo);
        }
        else
        {
          SubscriberPresenceSet(message, sti);
        }
      }
      else
      {        
        CmbLogger.PrintLn(LogLevel.Warning, "Ignoring invalid registration of %s ID %s on system with key %s of type %s.", message.GetUnitType(), regInfo.GetId(), sysInfo.GetSystemKey(), sysInfo.GetSystemType());
      }
  }

  /**
   * Returns true only when the key has been seen in a manager presence message and its last state
   * is Running; unknown systems count as not running.
   */
  protected boolean IsServiceRunning(ISystemInfo info) {
    boolean ret = false;
    if (serviceList != null && serviceList.containsKey(info.GetSystemKey())) {

      EnumServiceState ss = serviceList.get(info.GetSystemKey());
      if (ss.equals(EnumServiceState.Running)) {
        ret = true;
      }
    }
    return ret;
  }

  /**
   * Example: unit 500 appears Present on system 1 and translates to system 2 id 500;
   * suPresenceList[1][500] becomes {A: 1/500, B: 2/500}, any suPresenceList[2][500] entry is
   * dropped, and if system 2 is Running a Present message for 500 is queued to system 2.
   */
  protected void SubscriberPresenceSet(IPresenceInfo message, SystemUnitTranslateInfo unitTranslateInfo) {
    IRegistrationInfo iRegistrationInfo = message.GetRegInfo();
    EnumPresenceState newPresenceState = message.GetState();
    boolean didChange = false;

    Long regId = iRegistrationInfo.GetId();
    Long systemKey = iRegistrationInfo.GetSystemInfo().GetSystemKey();

    Map<Long, SuPresenceInfo> suMap = null;
    if (!suPresenceList.containsKey(systemKey)) {
      suMap = new HashMap<Long, SuPresenceInfo>();
      suPresenceList.put(systemKey, suMap);
    } else {
      suMap = suPresenceList.get(systemKey);
    }
    assert(suMap != null);
    // A repeated Present for an id already in this system's map, or an Absent for an id not in it,
    // leaves didChange false so no duplicate broadcast is queued; states other than Present and
    // Absent change nothing.
    if (newPresenceState.equals(EnumPresenceState.Present)) {
      // if the map already contains the id key then there is nothing to register

      if (!suMap.containsKey(regId)) {
        // Remove old reg info for this id if regisstering on an expected system
        if (iRegistrationInfo.GetId() == unitTranslateInfo.Id && unitTranslateInfo.RegistrationAllowed)
        {
          // Drops any entry the unit left on the target system, so the unit is listed only under
          // the system it last registered on.
          long targetSystemKey = unitTranslateInfo.SystemInfo.GetSystemKey();
          if (suPresenceList.containsKey(targetSystemKey))
          {
            Map<Long, SuPresenceInfo> otherSuMap = suPresenceList.get(targetSystemKey);
            if (otherSuMap.containsKey(regId))
            {
              otherSuMap.remove(regId);
              CmbLogger.PrintLn(LogLevel.Debug, "Removed existing registration for unit %s from system %s due to it registering on system %s", unitTranslateInfo.Id, targetSystemKey, systemKey);
            }
          }
        }

        RegistrationInfo sysA = new RegistrationInfo();
        sysA.SetSystemInfo(iRegistrationInfo.GetSystemInfo());
        sysA.SetId(regId);
        RegistrationInfo sysB = new RegistrationInfo();
        sysB.SetSystemInfo(unitTranslateInfo.SystemInfo);
        sysB.SetId(unitTranslateInfo.Id);

        SuPresenceInfo newSuPreInfo = new SuPresenceInfo();
        newSuPreInfo.SetState(EnumPresenceState.Present);
        newSuPreInfo.SetRegAInfo(sysA);
        newSuPreInfo.SetRegBInfo(sysB);

        suMap.put(regId, newSuPreInfo);
        didChange = true;
      }
    } else if (newPresenceState.equals(EnumPresenceState.Absent)) {
      // if we already have the regId in the map then we need to remove it and
      // register
      if (suMap.containsKey(regId)) {
        suMap.remove(regId);
        didChange = true;
      }
    }

    // Broadcasts go to the translated id and system, and only when that system is Running; a
    // change made while it is stopped is replayed by ReBroadCastSuPresence once it starts.
    if (IsServiceRunning(unitTranslateInfo.SystemInfo) && didChange) {
      BroadCastSuRegistration(newPresenceState, unitTranslateInfo.Id, unitTranslateInfo.SystemInfo);
    }
  }

  protected void BroadCastSuRegistration(EnumPresenceState state, Long id, ISystemInfo suSysInfo) {
    RegistrationInfo newSuRi = new RegistrationInfo();
    newSuRi.SetId(id);
    newSuRi.SetSystemInfo(suSysInfo);

    SubscriberRegistrationSet suSet = new SubscriberRegistrationSet();
    suSet.SetState(state);
    suSet.SetRegInfo(newSuRi);

    sendQ.addLast(suSet);
    // Recording the target key lets HandleManagerPresenceInfoMsg purge this message if that system
    // stops before it is sent.
    sendQSuTargetKeys.put(suSet, suSysInfo.GetSystemKey());

    CmbLogger.PrintLn(LogLevel.Notice, "Broadcast SUID %s state as %s to system with key:  %s", id, state, suSysInfo.GetSystemKey());
  }

  /**
   * Used for permanently registered talkgroups, which are always set Present regardless of any
   * incoming presence.
   */
  protected void GroupPresenceSet(SystemUnitTranslateInfo info, long tgid, ISystemInfo systemInfo) {
    RegistrationInfo regInfo = new RegistrationInfo();
    regInfo.SetSystemInfo(systemInfo);
    regInfo.SetId(tgid);

    GroupPresenceSet(EnumPresenceState.Present, info, regInfo);
  }

  /**
   * Example: system 1 talkgroup 100 translates to system 2 talkgroup 200; the first Present stores
   * [1/100] under "1:100" and "2:200"; a later Present from system 2 for 200 finds "2:200",
   * appends 2/200 and queues Grouped.
   */
  protected void GroupPresenceSet(EnumPresenceState state, SystemUnitTranslateInfo info, IRegistrationInfo regInfo) {
    CmbLogger.PrintLn(LogLevel.Trace, "Presences::GroupPresenceSet - BEGIN - State: %s  Info: %s  RegInfo: %s", state, info, regInfo);

    StringBuilder sb = new StringBuilder();

    long systemKey = regInfo.GetSystemInfo().GetSystemKey();
    sb.append(systemKey).append(":");
    sb.append(regInfo.GetId());
    String gplKey = sb.toString();

    long otherSystemKey = info.SystemInfo.GetSystemKey();
    // Key of the peer side, so the peer's later registration finds this shared list under its own
    // key.
    String gplOtherKey = otherSystemKey + ":" + info.Id;

    List<RegistrationInfo> updateRegList = null;

    // Registering the Talkgroup
    if (EnumPresenceState.Present.equals(state)) {
      CmbLogger.PrintLn(LogLevel.Info, "Presences::GroupPresenceSet - Registering - State: %s  Info: %s  RegInfo: %s", state, info, regInfo);
      // Check if (reg)ID exists in dictionary

      // Do not exist
      if (!groupPresenceList.containsKey(gplKey)) {
        CmbLogger.PrintLn(LogLevel.Debug, "Presences::GroupPresenceSet - Creating new registration list - State: %s  Info: %s  RegInfo: %s", state, info, regInfo);
        // create RegInfo list
        LinkedList<RegistrationInfo> newRegList = new LinkedList<RegistrationInfo>();
        // add this RegInfo to list
        newRegList.add(ConvertRegistrationInfoToConcrete(regInfo));

        // create new registration
        // add mapping {gplKey, GroupList}
        groupPresenceList.put(gplKey, newRegList);
        // Both keys point to the same list object, so changes through either key are seen through
        // the other.
        groupPresenceList.put(gplOtherKey, newRegList);
      }
      // Exist
      else {
        // Lookup { gplKey, RegInfo }
        updateRegList = groupPresenceList.get(gplKey);

        // Check count of RegInfo
        CmbLogger.PrintLn(LogLevel.Debug, "Presences::GroupPresenceSet - Using existing registration list. updateRegList.size(): %s - State: %s  Info: %s  RegInfo: %s", updateRegList.size(), state, info, regInfo);

        // Summary Sets the appropriate RegInfo to the Group
        if (updateRegList.size() == 1) {
          CmbLogger.PrintLn(LogLevel.Debug, "Presences::GroupPresenceSet - Comparing systemKeys, left: %s  right: %s - State: %s  Info: %s  RegInfo: %s", systemKey, updateRegList.get(0).GetSystemInfo().GetSystemKey(), state, info, regInfo);
          // Only a registration from the other system joins the list; a repeat from the same
          // system, or any Present once the list holds two entries, changes nothing.
          if (systemKey != updateRegList.get(0).GetSystemInfo().GetSystemKey()) {
            // add
            updateRegList.add(ConvertRegistrationInfoToConcrete(regInfo));
            // broadcast
            BroadCastGroupRegistration(updateRegList, true);
          }
        }
      }
    }
    // De-Registering the Talkgroup, remove mapping
    else if (EnumPresenceState.Absent.equals(state)) {
      // Permanently registered talkgroups stay registered whatever Absent presence arrives for
      // them.
      if (permanentlyRegisteredTalkgroups.containsKey(systemKey) && permanentlyRegisteredTalkgroups.get(systemKey).contains(regInfo.GetId())) {
        CmbLogger.PrintLn(LogLevel.Debug, "Presences::GroupPresenceSet - Ignoring presence for permanently registered group: %s", regInfo);
      } else {
        CmbLogger.PrintLn(LogLevel.Info, "Presences::GroupPresenceSet - De-registering - State: %s  Info: %s  RegInfo: %s", state, info, regInfo);
        // lookup up { gplKey, RegInfo }
        if (groupPresenceList.containsKey(gplKey)) {
          // Ungrouped is queued before the removal because BroadCastGroupRegistration needs both
          // entries; the removal itself uses List.remove, which matches entries by equals.
          updateRegList = groupPresenceList.get(gplKey);

          // Check count of RegInfo
          // Was grouped
          if (updateRegList.size() == 2) {
            // broadcast
            BroadCastGroupRegistration(updateRegList, false);
          }
          // Remove RegInfo from list
          updateRegList.remove(regInfo);

          // If list empty, clean up
          if (updateRegList.size() == 0) {
            // Remove both { gplKey, GroupList }
            groupPresenceList.remove(gplKey);
            // Once the shared list is empty both keys are dropped, so the next Present starts a
            // fresh list.
            groupPresenceList.remove(gplOtherKey);
          }
        }
      }
    }

    CmbLogger.PrintLn(LogLevel.Trace, "Presences::GroupPresenceSet - END - State: %s  Info: %s  RegInfo: %s", state, info, regInfo);
  }

  /**
   * Copies the id and system info reference into a new RegistrationInfo so the stored lists hold
   * the concrete type the outgoing messages take.
   */
  protected RegistrationInfo ConvertRegistrationInfoToConcrete(IRegistrationInfo prmRegInfo) {
    RegistrationInfo ret = new RegistrationInfo();

    ret.SetSystemInfo(prmRegInfo.GetSystemInfo());
    ret.SetId(prmRegInfo.GetId());

    return ret;
  }


  protected void BroadCastGroupRegistration(List<RegistrationInfo> list, boolean isSet) {
    CmbLogger.PrintLn(LogLevel.Trace, "Presences::BroadCastGroupRegistration - isSet: %s  List.size(): %s  List: %s", isSet, list.size(), list);

    // A list with fewer than two entries has no peer to group or ungroup with, so no message is
    // queued.
    if(list.size() < 2) return;
    
    GroupRegistrationSet groupSet = new GroupRegistrationSet();
    if (isSet) {
      groupSet.SetState(EnumGroupRegPresenceState.Grouped);
    } else {
      groupSet.SetState(EnumGroupRegPresenceState.Ungrouped);
    }
    groupSet.SetRegAInfo(list.get(0));
    groupSet.SetRegBInfo(list.get(1));

    CmbLogger.PrintLn(LogLevel.Debug, "Presences::BroadCastGroupRegistration - Broadcasting GroupRegistrationSet - isSet: %s  List.size(): %s  List: %s", isSet, list.size(), list);
    // Group messages get no entry in sendQSuTargetKeys, so stopping a system does not purge them
    // from the queue.
    sendQ.addLast(groupSet);
    CmbLogger.PrintLn(LogLevel.Notice, "Broadcast Group state as %s   { System %s GUID: %s    System %s GUID: %s }", groupSet.GetState(), list.get(0).GetSystemInfo().GetSystemKey(), list.get(0).GetId(), list.get(1).GetSystemInfo().GetSystemKey(), list.get(1).GetId());
  }

  public void SetMessageSender(Consumer<CmbMessage> messageSender)
  {
    this.messageSender = messageSender;
  }

  /**
   * Queues an Absent for the peer side of each unit registered from the stopped system, then drops
   * that system's whole map; null entries are skipped and vanish with the map.
   */
  protected void ClearSuPresenceInfo(ISystemInfo suInfo) {
    Long systemKey = suInfo.GetSystemKey();

    if (suPresenceList.containsKey(systemKey)) {
      Map<Long, SuPresenceInfo> inner = suPresenceList.get(systemKey);

      Iterator<Entry<Long, SuPresenceInfo>> it2 = inner.entrySet().iterator();

      while (it2.hasNext()) {
        
        SuPresenceInfo spi = it2.next().getValue();

        if (spi != null) {
          assert (systemKey.equals(spi.GetRegAInfo().GetSystemInfo().GetSystemKey()));

          IRegistrationInfo info = spi.GetRegBInfo();

          BroadCastSuRegistration(EnumPresenceState.Absent, info.GetId(), info.GetSystemInfo());
          
          it2.remove();
        }
      }
      
      suPresenceList.remove(systemKey);
    }
  }

  /**
   * Keys to drop are collected and removed after the scan, because removing from groupPresenceList
   * while iterating its entry set would break the iterator.
   */
  protected void ClearGroupPresenceInfo(ISystemInfo grpInfo) {
    CmbLogger.PrintLn(LogLevel.Trace, "Presences::ClearGroupPresenceInfo - BEGIN - GrpInfo: %s",grpInfo);
    
    List<String> keysToRemove = new ArrayList<>();
    Iterator<Entry<String, List<RegistrationInfo>>> it = groupPresenceList.entrySet().iterator();
    
    while (it.hasNext()) {
      Entry<String, List<RegistrationInfo>> pair = it.next();     
      
      // Selects keys whose text begins with the stopped system's key.
      if (pair.getKey().startsWith(Long.toString(grpInfo.GetSystemKey()))) {
        List<RegistrationInfo> valList = pair.getValue();   
        
        Iterator<RegistrationInfo> valIt = valList.iterator();
        while(valIt.hasNext()){
          RegistrationInfo tmpRi = valIt.next();

          CmbLogger.PrintLn(LogLevel.Debug, "Presences::ClearGroupPresenceInfo - Comparing system key of registration info - left: %s  right: %s",tmpRi,grpInfo);
          if (tmpRi.GetSystemInfo().GetSystemKey() == grpInfo.GetSystemKey()) {
            CmbLogger.PrintLn(LogLevel.Debug, "Presences::ClearGroupPresenceInfo - Removing registration info - RegInfo: %s  valList.size(): %s",tmpRi,valList.size());
            // Called before each removal so Ungrouped goes out only while the list still has two
            // entries; removing the second entry of a pair queues nothing.
            BroadCastGroupRegistration(valList, false);
            valIt.remove();
            
            if(valList.size()==0){
              // The peer key is rebuilt through the translation function, as in GroupPresenceSet,
              // so both keys of the shared list are dropped; a key listed twice is harmless since
              // removing a missing key does nothing.
              SystemUnitTranslateInfo gplOther = systemTranslateInfoSupplier.apply(new SystemUnitTranslateInfo(grpInfo, tmpRi.GetId(), EnumUnitTypes.Group));

              StringBuilder sb = new StringBuilder();

              long systemKey = grpInfo.GetSystemKey();
              sb.append(systemKey).append(":");
              sb.append(tmpRi.GetId());
              String gplKey = sb.toString();

              long otherSystemKey = gplOther.SystemInfo.GetSystemKey();
              String gplOtherKey = otherSystemKey + ":" + gplOther.Id;

              CmbLogger.PrintLn(LogLevel.Debug, "Presences::ClearGroupPresenceInfo - Last registration info was removed, building keys to remove - gplKey: %s  gplOtherKey: %s",gplKey,gplOtherKey);
              keysToRemove.add(gplKey);
              keysToRemove.add(gplOtherKey);
            }
          }
        }
      }
    }
    
    for (String key : keysToRemove) {
      CmbLogger.PrintLn(LogLevel.Info, "Presences::ClearGroupPresenceInfo - Removing key from groupPresenceList - Key: %s",key);
      groupPresenceList.remove(key);
    }
    
    CmbLogger.PrintLn(LogLevel.Trace, "Presences::ClearGroupPresenceInfo - END - GrpInfo: %s",grpInfo);
  }

  /**
   * Stores the new state and returns true only on the first report for a key or when the state
   * changes; a repeated Running for key 7 returns false and triggers no replay.
   */
  protected boolean UpdateServiceState(ISystemInfo sysInfo, EnumServiceState state) {
    Long key = sysInfo.GetSystemKey();
    boolean ret = false;

    if (serviceList.containsKey(key)) {
      EnumServiceState ss = serviceList.get(key);
      ret = !ss.equals(state);
    } else {
      ret = true;
    }

    serviceList.put(key, state);

    return ret;
  }


  public void HandleManagerPresenceInfoMsg(IManagerPresenceInfo message) {
    ISystemInfo systemInfo = message.GetSystemInfo();
    // Any state other than Present is treated as the system stopping.
    if (message.GetState().equals(EnumPresenceState.Present)) {
      if (UpdateServiceState(systemInfo, EnumServiceState.Running)) {
        // Replays subscribers from other systems and re-applies this system's permanent
        // talkgroups, which may group them with the peer again.
        ReBroadCastSuPresence(EnumPresenceState.Present, systemInfo);
        ReBroadCastPermReg(systemInfo.GetSystemKey(), systemInfo);
      }
    } else {
      if (UpdateServiceState(systemInfo, EnumServiceState.Stop)) {
        // Pending messages for this system must be dropped before the cleanup calls. Otherwise the
        // Ungrouped and Absent messages they queue would be discarded. Only pending subscriber
        // messages addressed to this system are dropped.
        Long stoppedKey = systemInfo.GetSystemKey();
        // The predicate also removes each matched message from the identity map; the remove
        // returns the mapped key, which is non-null after the equals check, so the predicate stays
        // true and the message leaves sendQ.
        sendQ.removeIf(p -> stoppedKey.equals(sendQSuTargetKeys.get(p)) && sendQSuTargetKeys.remove(p) != null);
        ClearGroupPresenceInfo(systemInfo);
        ClearSuPresenceInfo(systemInfo);
      }
    }
  }

  /**
   * Each configured talkgroup goes through the same translation and Present path as a live
   * registration, so it may join an existing peer list and queue Grouped.
   */
  protected void ReBroadCastPermReg(Long key, ISystemInfo systemInfo) {
    if (permanentlyRegisteredTalkgroups.containsKey(key)) {
      for (long tgid : permanentlyRegisteredTalkgroups.get(key)) {
        SystemUnitTranslateInfo sti = systemTranslateInfoSupplier.apply(new SystemUnitTranslateInfo(systemInfo, tgid, EnumUnitTypes.Group));
        GroupPresenceSet(sti, tgid, systemInfo);
      }
    }
  }

  protected void ReBroadCastSuPresence(EnumPresenceState state, ISystemInfo isys) {
    // Get all the su across Systems and broadcast them
    Long sourceSystemKey = isys.GetSystemKey();
    // Entries registered from the starting system itself are skipped; every other system's units
    // are re-sent to their translated side.
    Iterator<Entry<Long, Map<Long, SuPresenceInfo>>> it = suPresenceList.entrySet().stream().filter(x -> !x.getKey().equals(sourceSystemKey))
        .iterator();
    while (it.hasNext()) {
      Entry<Long, Map<Long, SuPresenceInfo>> pair = it.next();

      Map<Long, SuPresenceInfo> inner = pair.getValue();

      Iterator<Entry<Long, SuPresenceInfo>> it2 = inner.entrySet().iterator();

      while (it2.hasNext()) {
        SuPresenceInfo spi = it2.next().getValue();

        if (spi != null) {
          long id = 0;
          ISystemInfo systemInfo = null;

          IRegistrationInfo regInfoA = spi.GetRegAInfo();
          IRegistrationInfo regInfoB = spi.GetRegBInfo();

          assert (!sourceSystemKey.equals(regInfoA.GetSystemInfo().GetSystemKey()));
          // The message uses the B side, the id and system the unit was translated to, matching
          // what SubscriberPresenceSet broadcast originally.
          id = regInfoB.GetId();
          assert (id != 0);
          systemInfo = regInfoB.GetSystemInfo();

          BroadCastSuRegistration(state, id, systemInfo);
        }
      }
    }

  }

  /**
   * A null configuration is ignored; otherwise ids are added to any set already held for the key,
   * so repeated calls accumulate rather than replace.
   */
  public void SetPermanentlyRegisteredTalkgroups(Long key, ITreeConfiguration permanentlyRegisteredTalkgroups) {
    if (permanentlyRegisteredTalkgroups != null) {
      Set<Long> tgids;
      if (this.permanentlyRegisteredTalkgroups.containsKey(key)) {
        tgids = this.permanentlyRegisteredTalkgroups.get(key);
      } else {
        tgids = new HashSet<>();
        this.permanentlyRegisteredTalkgroups.put(key, tgids);
      }
      for (ITreeConfiguration tgInfo : permanentlyRegisteredTalkgroups.GetObjects("TalkGroup")) {
        // Boolean.parseBoolean is true only for "true" in any case, so a missing or other value
        // leaves the talkgroup out.
        if (Boolean.parseBoolean(tgInfo.GetProperty("IsPermanentlyRegistered"))) {
          String talkGroupID = tgInfo.GetProperty("TalkGroupID");
          // Long.parseLong throws on a missing or non-numeric id, ending the loop with the ids
          // read so far already added.
          Long tgid = Long.parseLong(talkGroupID);
          CmbLogger.PrintLn(LogLevel.Debug, "The following talkgroup was configured as permanently registered:  %s   on system with key:  %s", tgid, key);
          tgids.add(tgid);

        }
      }
    }
  }
}
