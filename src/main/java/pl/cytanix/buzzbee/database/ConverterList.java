/*
 * Converts lists between API model objects and their Realm counterparts in both directions, and
 * turns jobs into map items. Each method wraps the source in a Guava Lists.transform view whose
 * lambda calls the target type's copy constructor. It then copies that view into a new RealmList
 * or ArrayList, keeping order and size. The RealmLists are created unmanaged, so they and their
 * new elements sit outside any Realm until a caller stores them.
 */
package pl.cytanix.buzzbee.database;

import com.google.common.collect.Lists;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import pl.cytanix.buzzbee.api.model.job.Block;
import pl.cytanix.buzzbee.api.model.job.Control;
import pl.cytanix.buzzbee.api.model.job.Option;
import pl.cytanix.buzzbee.api.model.job.Screen;
import pl.cytanix.buzzbee.api.model.jobs.Job;
import pl.cytanix.buzzbee.api.model.jobs.LocationsExcluded;
import pl.cytanix.buzzbee.maps.MapItem;

/**
 * Declared abstract with only static methods, so it is used without an instance.
 */
public abstract class ConverterList {

	public static RealmList<LocationsExcludedDB> locationsExcludeListToDB(List<LocationsExcluded> locationsExcludeList) {
		RealmList<LocationsExcludedDB> locationsExcludedDBs = new RealmList<>();
		// Lists.transform is lazy and would run the constructor again on every read; addAll reads
		// it once, so each element is converted once. A null list makes Guava throw
		// NullPointerException, and an empty one gives an empty RealmList.
		List<LocationsExcludedDB> convertedLocationsExcludedDBs = Lists.transform(locationsExcludeList, input -> new LocationsExcludedDB(input));
		locationsExcludedDBs.addAll(convertedLocationsExcludedDBs);

		return locationsExcludedDBs;
	}

	public static List<LocationsExcluded> locationsExcludeDBToList(List<LocationsExcludedDB> dbLocationsExcludeList) {
		List<LocationsExcluded> locationsExcludedList = new ArrayList<>();
		// Example: two LocationsExcludedDB rows give an ArrayList of two new LocationsExcluded
		// objects in the same order.
		List<LocationsExcluded> convertedLocationsExcluded = Lists.transform(dbLocationsExcludeList, input -> new LocationsExcluded(input));
		locationsExcludedList.addAll(convertedLocationsExcluded);

		return locationsExcludedList;

	}

	/**
	 * Returns a separate ArrayList, so later changes to it do not alter the input list.
	 */
	public static List<Job> jobDBToList(List<JobDB> jobDBS) {
		List<Job> jobs = new ArrayList<>();
		List<Job> jobList = Lists.transform(jobDBS, input -> new Job(input));
		jobs.addAll(jobList);
		return jobs;
	}

	public static RealmList<OptionDB> optionsListToDB(List<Option> options) {
		RealmList<OptionDB> optionDBRealmList = new RealmList<>();
		List<OptionDB> optionDBList = Lists.transform(options, input -> new OptionDB(input));
		optionDBRealmList.addAll(optionDBList);
		return optionDBRealmList;

	}

	public static List<Option> optionsDBToList(List<OptionDB> optionsDB) {
		List<Option> optionList = new ArrayList<>();
		List<Option> convertedOptions = Lists.transform(optionsDB, input -> new Option(input));
		optionList.addAll(convertedOptions);
		return optionList;
	}

	public static RealmList<ControlDB> controlDBsListToDB(List<Control> controls) {
		RealmList<ControlDB> controlDBS = new RealmList<>();
		List<ControlDB> controlDBSList = Lists.transform(controls, input -> new ControlDB(input));
		controlDBS.addAll(controlDBSList);
		return controlDBS;
	}

	public static List<Control> controlDBsToList(List<ControlDB> controlDBS) {
		List<Control> controls = new ArrayList<>();
		List<Control> controlList = Lists.transform(controlDBS, input -> new Control(input));
		controls.addAll(controlList);
		return controls;
	}

	public static RealmList<BlockDB> blockDBsListToDB(List<Block> blocks) {
		RealmList<BlockDB> blockDBS = new RealmList<>();
		// Each BlockDB constructor also builds a new DataDB, so converting n blocks creates n
		// nested data objects too.
		List<BlockDB> blockDBList = Lists.transform(blocks, input -> new BlockDB(input));
		blockDBS.addAll(blockDBList);
		return blockDBS;
	}

	public static List<Block> blockDBsToList(List<BlockDB> blockDBS) {
		List<Block> blocks = new ArrayList<>();
		List<Block> blockList = Lists.transform(blockDBS, input -> new Block(input));
		blocks.addAll(blockList);
		return blocks;
	}

	public static RealmList<ScreenDB> screenDBsListToDB(List<Screen> screens) {
		RealmList<ScreenDB> screenDBS = new RealmList<>();
		List<ScreenDB> screenDBList = Lists.transform(screens, input -> new ScreenDB(input));
		screenDBS.addAll(screenDBList);
		return screenDBS;
	}

	public static List<Screen> screenDBsToList(List<ScreenDB> screenDBS) {
		List<Screen> screens = new ArrayList<>();
		List<Screen> screenList = Lists.transform(screenDBS, input -> new Screen(input));
		screens.addAll(screenList);
		return screens;
	}

	public static List<MapItem> jobsToMapItems(List<Job> jobAllList) {
		List<MapItem> mapItems = new ArrayList<>();
		// MapItem is not a Realm type, so the result is a plain ArrayList rather than a RealmList.
		List<MapItem> mapItemList = Lists.transform(jobAllList, input -> new MapItem(input));
		mapItems.addAll(mapItemList);
		return mapItems;
	}
}
