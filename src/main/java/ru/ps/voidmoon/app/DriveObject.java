/*
 * Holds one data record (appId, title, data text, time, owner and a few numeric fields), keeps it
 * as JSON in SharedPreferences, and syncs it with the Drive app folder and a sync server.
 * serialize turns the fields into a file name and JSON text, and loadFromJson reads such text back
 * into the fields. storeData, loadData and loadPref move that text in and out of preferences under
 * PREFIX_DATA_ plus the file name. Drive steps are asynchronous: each one passes its result to a
 * callback object that reads this instance's fields back, while appendToFile and readFromFile
 * block. The static prefs, interrupted flag and errorCode are shared by all instances, and only
 * the SharedPreferences constructor sets prefs.
 */
package ru.ps.voidmoon.app;

import static ru.ps.voidmoon.app.VoidMoonApplication.getText;
import static ru.ps.voidmoon.app.VoidMoonApplication.secondaryCache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Инкапсулирует работу с данными и их синхронизацию с Google Drive.
 */
public final class DriveObject{

    /**
     * Shared stop flag set through setInterrupted. Most Drive steps and both item loops check it
     * and give up, usually with a message.
     */
    static boolean interrupted=false;

    /**
     * Passes the shared errorCode to secondaryCache.setColor, and does nothing while
     * secondaryCache is null.
     */
    protected static void reportError(){
        if (secondaryCache!=null) secondaryCache.setColor(errorCode);
    }

    /**
     * Clears secondaryCache after local data changes; saveAsync and purgeStored call it.
     */
    static void notifyDataChanged(){
        if (secondaryCache!=null) secondaryCache.clear();
    }

    /**
     * Value that reportError hands to setColor; it stays 0 until setErrorCode changes it.
     */
    private static int errorCode=0;

    /**
     * Set by the first (Context, SharedPreferences) constructor call that finds it null; later
     * calls leave it as it is.
     */
    private static SharedPreferences prefs=null;
    
    /**
     * Payload carried under the "data" key of the JSON envelope; the initial text matches the
     * fallback used when reading preferences.
     */
    String data="{data = 0}";
    Context context;
    /**
     * Together with title and the stored language name, this forms both the Drive file name and
     * the preference key.
     */
    String appId=BackgroundImages.defaults[0];
    /**
     * Fields version through comm are only copied between this object and the JSON keys ver, type,
     * index, lang, where and comm.
     */
    private int version=0;
    private int type=0;
    private int index=0;
    private int lang=0;
    private int where=0;
    private int comm =0;
    
    String owner="nouser@nouser.com";
    String token="NOTOKEN";
    String title="";
    /**
     * Record time in milliseconds. serialize(true) stamps it with the current time, loadFromJson
     * reads it, and syncItems and readFromFile compare it to decide which copy is newer.
     */
    private long time=0;
    
    /**
     * Last result of serialize: [0] is the file name and [1] the JSON text. ContentWriterThread,
     * ListResultCallback and CreateFileCallback read it later, so it must be set before their
     * chains start.
     */
    String[] pendingFile={null,null};
    
    /**
     * Set by saveAsync. When true, ListResultCallback deletes every listed file instead of only
     * those named pendingFile[0].
     */
    boolean replaceMode=false;

    /**
     * Удаляет с диска файлы с именем сохраняемого файла, а в режиме замены - все файлы.
     */
    private final ResultCallback listCallback = new ListResultCallback(this);
    /**
     * Shared by every deletion that deleteFile starts.
     */
    private final ResultCallback deleteCallback = new DeleteResultCallback(this);
    /**
     * Этот колбяк вызывается при намерении сохранить файл.
     */
    private final ResultCallback downloadCallback = new SaveListCallback(this);
    /**
     * Этот прицепляется в момент создания новых контента, то есть самих данных.
     */
    final ResultCallback createContentsCallback = new CreateContentsCallback(this);
    /**
     * Package-visible because ContentWriterThread attaches it to the createFile request.
     */
    final ResultCallback createFileCallback = new CreateFileCallback(this);

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so objects must be
     * built on a thread that has one; register posts the delayed unregister here.
     */
    Handler handler=new Handler();
    
    /**
     * SyncItem entries that SyncReceiver collects between the start and final broadcasts, later
     * handed to syncItems.
     */
    ArrayList pendingItems=new ArrayList();
    
    BroadcastReceiver syncReceiver=new SyncReceiver(this);
    
    /**
     * Receives the app-folder listing requested by refresh.
     */
    private final ResultCallback refreshCallback = new DownloadListCallback(this);
    
    /**
     * The delayed unregister that register currently has scheduled; SyncReceiver cancels it when a
     * start broadcast arrives.
     */
    ReceiverUnregisterTask unregisterTask;
    
    /**
     * Основной конструктор, обеспечивающий необходимое непосредственно для работы с гуглом
     * @param context
     */
    public DriveObject(Context context, SharedPreferences prefs_){
        this.context=context;
        
        // Keeping the first preferences object means every instance reads and writes the same
        // store.
        if (prefs==null){
            prefs=prefs_;
        }
    }    
    
    /**
     * Does not set prefs, so it relies on an earlier call of the other constructor.
     */
    public DriveObject(Context context, String appId, String title, String data){
        this.context=context;
        this.appId=appId;
        this.title=title;
        this.data=data;
    }
    
    /**
     * Example: appId "a", title "t" and stored language "en" give "a.t.en.json". syncItems and
     * readFromFile split such names on dots and take parts 0 and 1 as appId and title, so a dot
     * inside either shifts them.
     */
    private String buildFileName(){
        return appId+"."+title+"."+VoidMoonApplication.storedLanguageName+".json";
    }
       
    /**
     * A null source sets time to 0 and returns null without touching the other fields. Unparsable
     * text leaves jsonObject null, so owner becomes "" and time 0 while the rest keep their
     * values. Per key: a missing name, ver, type or data keeps the current value, a missing index,
     * lang, where or comm becomes 0, owner becomes "" and time becomes 0.
     */
    private String loadFromJson(String json_data_source){        
        String result_data_=this.data;
        
        if (json_data_source==null){
            time=0L;
            return null;
        }
        
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json_data_source);
        } catch (JSONException e) {
            e.printStackTrace();
        }            
        
        long time_=0L;
        
        String owner_="";
        String title_=this.title;
        int version_=this.version;
        int type_=this.type;
        int index_=this.index;
        int lang_=this.lang;
        int where_=this.where;
        int comm_=this.comm;
        
        if (jsonObject!=null){
            try {
                title_=jsonObject.getString("name");
            } catch (JSONException e) { }

            try {
                version_=jsonObject.getInt("ver");
            } catch (JSONException e) {
                version_=this.version;
                Log.e("ODriveObject", "ERROR JSON", e);
            }

            try {
                type_=jsonObject.getInt("type");
            } catch (JSONException e) {
                type_=this.type;
                Log.e("ODriveObject", "ERROR JSON", e);
            }

            try {
                index_=jsonObject.getInt("index");
            } catch (JSONException e) {
                Log.e("ODriveObject", "ERROR JSON", e);
                index_=0;
            }

            try {
                lang_=jsonObject.getInt("lang");
            } catch (JSONException e) {
                Log.e("ODriveObject", "ERROR JSON", e);
                lang_=0;
            }

            try {
                where_=jsonObject.getInt("where");
            } catch (JSONException e) {
                Log.e("ODriveObject", "ERROR JSON", e);
                where_=0;
            }

            try {
                comm_=jsonObject.getInt("comm");
            } catch (JSONException e) {
                Log.e("ODriveObject", "ERROR JSON", e);
                comm_=0;
            }        

            try {
                owner_=jsonObject.getString("owner");
            } catch (JSONException e) {                
                Log.e("ODriveObject", "ERROR JSON", e);
            }            

            try {
                time_=jsonObject.getLong("time");
            } catch (JSONException e) {                
                Log.e("ODriveObject", "ERROR JSON", e);
            }            

            try {
                result_data_=jsonObject.getString("data");
            } catch (JSONException e) {
                result_data_=this.data;
                Log.e("ODriveObject", "ERROR JSON", e);
            }
        }
       
        this.version=version_;
        this.type=type_;
        this.index=index_;
        this.lang=lang_;
        this.where=where_;
        this.comm=comm_;
        this.time=time_;
        this.data=result_data_;
        this.owner=owner_;
        this.title=title_; 
        
        return this.data;        
    }
    
    /**
     * Returns {file name, JSON text}. The envelope carries a constant "version" 1 next to the
     * record's own "ver", and loadFromJson reads only "ver". With changeTime set, the time is
     * stamped on this object too. The owner key is left out when owner is null.
     */
    private String[] serialize(boolean changeTime){
        JSONObject jsonObject = new JSONObject(); 
        
        try {
            jsonObject.put("version", 1);
            jsonObject.put("name", this.title);
            jsonObject.put("data", this.data);
            jsonObject.put("ver", this.version);
            jsonObject.put("type", this.type);
            jsonObject.put("index", this.index);
            jsonObject.put("lang", this.lang);
            jsonObject.put("where", this.where);
            jsonObject.put("comm", this.comm);
            if (changeTime) this.time=System.currentTimeMillis();
            jsonObject.put("time", this.time);
            if (this.owner!=null){            
                jsonObject.put("owner", this.owner);
            }
            
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
        return new String[]{buildFileName(),jsonObject.toString()};
    }
    
    /**
     * Starts the delete step of a save. It serializes the record into pendingFile, then lists the
     * app folder for listCallback, which removes the file with the same name, or every file when
     * clean is true. Writing the new file is a separate chain started by requestNewContents.
     */
    public final void saveAsync(boolean clean){        
        // replaceMode and pendingFile are set before the client checks, so they stay set even when
        // the method returns early.
        this.replaceMode=clean;        
        this.pendingFile=serialize(true);
        
        GoogleApiClient client = getClient();
        if (client == null) {
            showMessage(VoidMoonApplication.getText(context, "noConnectiontoGoogleDrive"));
            reportError();
            return;
        }
        
        if (interrupted){
            showMessage(VoidMoonApplication.getText(context, "INTERRUPTED"));
            reportError();
            return;
        }
        
        final DriveFolder appFolder = Drive.DriveApi.getAppFolder(client);
        
        appFolder.listChildren(client).setResultCallback(listCallback);
        
        // Runs as soon as the listing is requested, without waiting for the deletions.
        notifyDataChanged();
   }    
    
    /**
     * Rebuilds a DriveId from the string form of id and asks Drive to delete that file; failures
     * come back through deleteCallback. Unlike the other Drive steps, it does not check
     * interrupted.
     */
    protected final void deleteFile(DriveId id){
        GoogleApiClient client = getClient();
        if (client == null) {
            showMessage(VoidMoonApplication.getText(context, "noConnectiontoGoogleDrive"));
            reportError();
            return;
        }
        
        final DriveFile file = DriveId.decodeFromString(id.toString()).asDriveFile();            
        file.delete(client).setResultCallback(deleteCallback);
    }
    
    /**
     * The client and interruption checks come before serializing, so on an early return
     * pendingFile keeps its old value. Otherwise it stamps the time, serializes, and lists the app
     * folder for downloadCallback.
     */
    public final void fetchForSave(){
        GoogleApiClient client = getClient();
        if (client == null) {
            showMessage(VoidMoonApplication.getText(context, "noConnectiontoGoogleDrive"));
            reportError();
            return;
        }        
        
        if (interrupted){
            showMessage(VoidMoonApplication.getText(context, "INTERRUPTED"));
            reportError();
            return;
        }
            
        this.pendingFile=serialize(true);
        
        final DriveFolder appFolder = Drive.DriveApi.getAppFolder(client);
        appFolder.listChildren(client).setResultCallback(downloadCallback);
    }    

    /**
     * Запрашивает новое содержимое файла на диске; дальше работает createContentsCallback.
     */
    void requestNewContents(){
        GoogleApiClient client = getClient();
        if (client == null) {
            showMessage(VoidMoonApplication.getText(context, "noConnectiontoGoogleDrive"));
            reportError();
            return;
        }
        
        if (interrupted){
            showMessage(VoidMoonApplication.getText(context, "INTERRUPTED"));
            reportError();
            return;
        }
        
        // pendingFile must already hold the text to write, because ContentWriterThread reads it
        // when the contents arrive.
        Drive.DriveApi.newDriveContents(client).setResultCallback(createContentsCallback);
    }

    /**
     * Blocks on await for both open and commit, so it has to run off the main thread. It writes
     * content as bytes in the default charset and commits; a failed open or commit returns false.
     * A missing client shows a message and returns false without calling reportError.
     */
    boolean appendToFile(String content, DriveId driveId) {
        GoogleApiClient client = getClient();
        if (client == null) {
            showMessage(VoidMoonApplication.getText(context, "noConnectiontoGoogleDrive"));
            return false;
        }
        
        try {
            if (interrupted){
                showMessage(VoidMoonApplication.getText(context, "INTERRUPTED"));
                reportError();
                return false;
            }
            
            DriveApi.DriveContentsResult result = driveId.asDriveFile().open(
                    client, DriveFile.MODE_WRITE_ONLY, null).await();
            if (!result.getStatus().isSuccess()) {
                return false;
            }
            DriveContents driveContents = result.getDriveContents();
            OutputStream outputStream = driveContents.getOutputStream();
            
            try {
                outputStream.write(content.getBytes());
            } catch (IOException e) {
                // The contents are discarded before the exception is rethrown, so the outer
                // handler logs it and the method returns false.
                driveContents.discard(client);
                throw e;
            }
            
            Status status = driveContents.commit(client, null).await();
            return status.getStatus().isSuccess();
        } catch (IOException e) {
            Log.e("ODriveObject", "IOException while appending to the output stream", e);
        }
        return false;
    }    

    /**
     * Posts with a fixed owner string and the stored language name, not with this object's owner
     * field.
     */
    public final void upload(String appId, String title, String data){
        String owner="nouser@nouser.com";
        postToServer(owner, appId, title, VoidMoonApplication.storedLanguageName, data);
    }
    
    /**
     * Nothing is sent when appId equals BackgroundImages.defaults[1] or owner is null. Otherwise
     * an UploadRunnable runs on a new thread and this method returns at once.
     */
    final void postToServer(String owner, String appId, String title, String lang, String data){
        if (BackgroundImages.defaults[1].equals(appId)) return;
            
        if (owner!=null){
            new Thread(new UploadRunnable(this, data, owner, appId, title, lang)).start();
        }
    }

    /**
     * Registers syncReceiver, broadcasts a request with the PLEASEGIVEMETHEDATA extra, and
     * schedules an unregister after 10 s (10*1000 ms) in case no start broadcast arrives. A task
     * left over from an earlier call is cancelled first, so only the latest one stays scheduled.
     */
    public final void register(Context context){
        IntentFilter intentFilter = new IntentFilter("ru.ps.vm.broadcast.sink");
        context.registerReceiver(syncReceiver, intentFilter);
        
        Intent intent_request=new Intent("ru.ps.vm.broadcast.source");
        intent_request.putExtra("PLEASEGIVEMETHEDATA", 1);
        context.sendBroadcast(intent_request);
        
        if (unregisterTask!=null){
            handler.removeCallbacks(unregisterTask);
            unregisterTask=null;
        }
        unregisterTask=new ReceiverUnregisterTask(this, context);
        handler.postDelayed(unregisterTask, 10*1000L);
    }
    
    public final void refresh(){
        GoogleApiClient client = getClient();
        if (client == null) {
            showMessage(getText(context, "noConnectiontoGoogleDrive"));
            reportError();
            return;
        }
        
        if (interrupted){
            showMessage(getText(context, "INTERRUPTED"));
            reportError();
            return;
        }
        
        // The rest is left to refreshCallback, which runs a DriveSyncTask on a new thread.
        Drive.DriveApi.getAppFolder(client).listChildren(client).setResultCallback(refreshCallback);
    }     
    
    /**
     * For each item, loadPref loads the stored copy into the fields, so this.time then holds the
     * local time. The item wins when there is no local copy or the local time is older. Example: a
     * stored time of 100 against an item time of 200 replaces the copy; 200 against 100 keeps it.
     * storeData then stamps a fresh time instead of the item's time.
     */
    protected final void syncItems(ArrayList items){
        boolean updateRequired;
        String name;
        String dataRemote;
        long timeRemote;
        String dataLocal;
        long timeLocal;
        SyncItem item;
        
        for(int i=0;i<items.size();i++){
            // Returning here skips the finish message; items already stored stay stored.
            if (interrupted){
                showMessage(getText(context, "AppSynchasbeenInterrupted"));            
                return;
            }
            
            item=(SyncItem) items.get(i);
            
            name=item.name;
            dataRemote=item.data;
            timeRemote=item.time;            
            
            updateRequired=false;
            dataLocal=this.loadPref(name);
            timeLocal=this.time;
            
            if (dataLocal==null) updateRequired=true;
            else{
                if (dataLocal!=null && timeLocal<timeRemote) updateRequired=true;
            }
            
            if (updateRequired){               
                // The name needs at least one dot, or part 1 does not exist. The language in the
                // new key comes from storedLanguageName, not from the name.
                this.appId=name.split("\\.")[0]; this.title=name.split("\\.")[1];
                this.storeData(dataRemote);
            }
        }
        
        showMessage(getText(context, "FinishedAppSync"));            
    }    
    
    /**
     * Blocks on await, so it has to run off the main thread. It reads the remote file, compares it
     * with the local copy stored under origin and settles the difference. groupId and origin only
     * go to secondaryCache, as a label on success or a note on failure. Returns false when the
     * client is missing, the open fails or reading throws, otherwise true.
     */
    boolean readFromFile(final int groupId, final String origin, DriveId driveId) {
        GoogleApiClient client = getClient();
        if (client == null) {
            showMessage(VoidMoonApplication.getText(context, "noConnectiontoGoogleDrive"));
            return false;
        }
        
        try {            
            DriveFile driveFile = driveId.asDriveFile();            
            DriveApi.DriveContentsResult result = driveFile.open(client,
                    DriveFile.MODE_READ_ONLY, null).await();
            if (!result.getStatus().isSuccess()) {
                if (secondaryCache!=null){
                    secondaryCache.setNote(groupId, origin);
                }
                return false;
            }
            DriveContents driveContents = result.getDriveContents();
            BufferedReader reader = new BufferedReader(new InputStreamReader(driveContents.getInputStream()));
            StringBuilder builder = new StringBuilder();
            String line;
            try {
                // readLine strips line breaks, and the lines are joined with nothing between them.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                try {
                    reader.close();
                } catch (IOException ignored) { }
                driveContents.discard(client);
                throw e;
            }
            String contentsAsString = builder.toString();
            
            // The contents were only read, so they are discarded rather than committed.
            driveContents.discard(client);
            
            if (contentsAsString!=null) Log.d("ODriveObject", contentsAsString);
            
            // Order matters here. loadFromJson puts the remote values into the fields and time is
            // copied out. loadPref then overwrites the fields with the local copy, so timeOld is
            // the local time. With no local copy, loadPref changes nothing and timeOld equals the
            // remote time.
            String data_=this.loadFromJson(contentsAsString);
            long time=this.time;
            
            String data__ = null;
            if (loadPref(origin)!=null) data__=this.data;
            long timeOld=this.time;
            
            if (secondaryCache!=null){
                secondaryCache.setLabel(groupId, origin);                
            }
            
            // Example with different data: remote time 200 against local 100 stores the remote
            // data under the current appId and title. Remote 100 against local 200 uploads the
            // local copy through fetchForSave. Equal times change nothing.
            if (data__!=null && data__.equals(data_)) return true;                //no changes
            else if (data__==null && data_!=null){                //no local copy, create new one
                this.appId=origin.split("\\.")[0]; this.title=origin.split("\\.")[1];
                this.storeData(data_);
                return true;
            }
            else if (data__==null && data_==null) return true;
            else if (data__!=null && data_!=null && !data__.equals(data_) && time>timeOld){       //have local copy, has changes
                this.storeData(data_);
                return true;
            }
            else if (data__!=null && data_==null && data__!=null){       //we have copy but no disk copy: send it to disk
                this.fetchForSave();
                return true;
            }    
            else if (data__!=null && data_!=null && data__!=null && !data__.equals(data_) && time<timeOld){       //we have copy but it's old: send it to disk                
                this.fetchForSave();
            }
            
            return true;
        } catch (IOException e) {
            Log.e("ODriveObject", "IOException while appending to the output stream", e);
            if (secondaryCache!=null){
                secondaryCache.setNote(groupId, origin);
            }
        }
        return false;
    }    
    
    
    /**
     * prefs must already be set. Loads the stored envelope for the current file name into all
     * fields and returns the inner data, or null when nothing is stored.
     */
    public final String loadData(){
        String title=this.buildFileName();
        
        if (prefs.contains("PREFIX_DATA_"+title)){
            loadFromJson(prefs.getString("PREFIX_DATA_"+title,"{data = 0}"));            
            return this.data;
        }
        return null;        
    }    

    /**
     * Unlike loadData, it returns the whole stored JSON text rather than the inner data. Loading
     * the fields is a side effect that both callers rely on.
     */
    private String loadPref(String fileName){
        if (prefs.contains("PREFIX_DATA_"+fileName)){
            String data=prefs.getString("PREFIX_DATA_"+fileName,"{data = 0}");
            loadFromJson(data);
            return data;
        }
        return null;
        
    }
    
    public final void storeCurrent(){
        storeData(this.data);
    }
    
    /**
     * Replaces data, stamps a new time, refreshes pendingFile and writes the JSON under
     * PREFIX_DATA_ plus the file name. commit writes synchronously, so the caller waits for the
     * disk.
     */
    private void storeData(String data){        
        this.data=data;        // short messages stored here        
        pendingFile=serialize(true);
        String fileName=pendingFile[0];
        String fileContent=pendingFile[1];
        SharedPreferences.Editor editor=prefs.edit();
        editor.putString("PREFIX_DATA_"+fileName, fileContent);
        editor.commit();        
    }
    
    /**
     * Removes only the entry for the current appId, title and stored language.
     */
    public final void removeStored(){
        String fileName=this.buildFileName();
        SharedPreferences.Editor editor=prefs.edit();
        editor.remove("PREFIX_DATA_"+fileName);
        editor.commit();        
    }
            
    /**
     * Logs every preference, removes those whose key matches VoidMoonApplication.dataKeyPattern,
     * then clears secondaryCache. Does nothing before prefs is set.
     */
    public static void purgeStored(){
        if (prefs==null) return;
        
        Map<String, ?> prefsmapss = prefs.getAll();
        Set<String> set=prefsmapss.keySet();
        @SuppressWarnings("unchecked")
        Iterator<String> it=set.iterator();
        String temp;
        SharedPreferences.Editor editor=prefs.edit();

        while(it.hasNext()){               
            temp=it.next();
            Log.d("ODriveObject", temp+": "+prefsmapss.get(temp).toString());

            if (VoidMoonApplication.dataKeyPattern.matcher(temp).matches()){
                Log.d("ODriveObject", temp+"> DELETED ");
                editor.remove(temp);
            }
        }
        editor.commit();
        notifyDataChanged();
    }      
    
    /**
     * Every Drive step gets its client here. It is null while secondaryCache is unset, which
     * callers treat as having no connection.
     */
    static GoogleApiClient getClient(){
        if (secondaryCache!=null) return secondaryCache.getClient();
        return null;
    }
    
    /**
     * The message reaches secondaryCache.requestPermissions as a one-element array and is dropped
     * while secondaryCache is null.
     */
    static void showMessage(String message){
        if (secondaryCache!=null) secondaryCache.requestPermissions(new String[]{message});
    }

    @Override
    public String toString() {
        return buildFileName()+" "+(this.owner!=null?this.owner:"")+" "+Long.toString(this.time)+" "+data;
    }   
    
    /**
     * Asks the RecordCache singleton for the record matching owner, token, appId and title.
     */
    public final CachedRecord getInfo(){
        CachedRecord record=RecordCache.getInstance().request(this.owner, this.token, this.appId, this.title);
        
        return record;
    }
    
    public final void setCredentials(String owner, String newToken){
        this.owner=owner;
        this.token=newToken;
    }
    
    public final void setData(String date){
        this.data=date;
    }    

    public static void setErrorCode(int errorCode) {
        DriveObject.errorCode = errorCode;
    }
    
    /**
     * Affects every instance at its next check, including loops and worker threads already
     * running.
     */
    public static void setInterrupted(boolean value){
        interrupted=value;
    }
}
